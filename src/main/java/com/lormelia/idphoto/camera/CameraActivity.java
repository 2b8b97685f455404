/*
 * Shows a live camera through GLCameraView with a crop frame, then saves the framed part of a
 * capture and hands its path, with the chosen photo size, to the next page before closing. A
 * capture comes from the shutter button, from a six-second countdown or from the system camera
 * with its own cropper. Shared state ties the handlers together: mCameraId and light_num track the
 * view's camera and flash, and isTimerRun tracks the countdown. A Handler rotates a tip text every
 * three seconds until the screen is destroyed. Saving runs on a new thread and finishes the
 * activity there.
 */
package com.lormelia.idphoto.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.coreocr.utils.SoundPlayer;
import com.lormelia.glcamera.views.GLCameraView;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.photo.util.PageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class CameraActivity extends MBaseActivity {
    private static final String TAG = "CameraActivity";
    private GLCameraView mCameraView;
    private ImageView cropView;
    private TextView tips;
    private TextView btn_camera;
    //延时button
    private ImageView btn_delay;
    private ImageView flash_light;
    //切换摄像头
    private ImageView btn_switch;
    private FrameLayout containerView;
    private Handler handler;
    private TimeCount mTimeCount;
    private final int REQUEST_PERMISSION_CODE = 13;
    private final int SET_PERMISSION_CODE = 14;
    private int tipsNum = 1;
    /**
     * Kept in step with the view only by toggling on each switch click, so it assumes the view
     * starts on camera 0; 1 is treated as the front camera.
     */
    protected int mCameraId = 0;
    protected int light_num = 0;//接受参数：0为关闭  1为开启
    private final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The photo size passed in under the "info" extra; it supplies the title, picks the crop
     * overlay and is forwarded to the next page.
     */
    private PhotoSize mInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar(Color.parseColor("#31475f"));
        setSwipeBackEnable(false);
        init();
    }

    private void init() {
        if (getIntent().hasExtra("info")) {
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            setActionBarTitle(mInfo.name);
        }
        // Created before initViews because setTips posts to it right away.
        handler = new MyHandler(this);
        initViews();
    }

    private void initViews() {
        mCameraView = getViewById(R.id.glcamera);
        mCameraView.setBeautyLevel(0.6f);
        containerView = getViewById(R.id.camera_crop_container);
        cropView = getViewById(R.id.cropView);
        btn_delay = getViewById(R.id.btn_deay);
        btn_camera = getViewById(R.id.btn_camera);
        btn_switch = getViewById(R.id.btn_switch);
        tips = getViewById(R.id.camera_tips);

        // The flash toggle reuses the title bar's right icon, which is made visible here.
        flash_light = getViewById(R.id.title_imgv_right_icon);
        flash_light.setImageResource(R.mipmap.flash_close);
        flash_light.setVisibility(View.VISIBLE);
        // Type 1 swaps in a different crop overlay image; other types keep the layout's default.
        if (mInfo.type == 1) {
            cropView.setImageResource(R.mipmap.head_limit_marry);
        }
        setTips();
        // Counts down 6 seconds with a tick each second, then captures.
        mTimeCount = new TimeCount(6000, 1000);
        initEvent();
    }

    private boolean isTimerRun = false;

    private void initEvent() {
        btn_camera.setOnClickListener(view -> {
            capture();
        });
        btn_switch.setOnClickListener(view -> {
            mCameraView.switchCamera();
            // Toggles between 0 and 1 each time, matching the view's own switch.
            mCameraId = mCameraId == 0 ? 1 : 0;
        });
        // A second tap cancels the countdown and clears the digits on the shutter button.
        btn_delay.setOnClickListener(view -> {
            if (isTimerRun) {
                btn_camera.setText("");
                mTimeCount.cancel();
            } else {
                mTimeCount.start();
            }
            isTimerRun = !isTimerRun;
        });
        flash_light.setOnClickListener(v -> {
            // Flash is refused on camera 1, so light_num can only change while the rear camera is
            // active.
            if (mCameraId == 1) {
                MToast.showShort(this, "请切换为后置摄像头开启闪光灯");
                return;
            }
            if (light_num == 0) {
                light_num = 1;
                flash_light.setImageResource(R.mipmap.flash_open);
            } else if (light_num == 1) {
                light_num = 0;
                flash_light.setImageResource(R.mipmap.flash_close);
            }
            // The view receives the new state only after the icon is updated; states other than 0
            // and 1 never occur here.
            mCameraView.setFlash(light_num);
        });
        findViewById(R.id.btn_sys_camarea).setOnClickListener(v ->{
            pickCamera();
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            capture();
            btn_camera.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 4999 ms shows "4" rather than "5".
            btn_camera.setText((millisUntilFinished / 1000) + "");
        }
    }

    /**
     * Crops the captured bitmap to the on-screen frame and writes it as a full-quality JPEG,
     * returning its path or an empty string on a file error.
     */
    protected String takePicture(Bitmap bitmap, View containerView, View cropView) {
        try {
            /**剪裁图片*/
            float startX = (float) cropView.getLeft() / mCameraView.getWidth();
            float startY = (float) (containerView.getTop() - mCameraView.getTop()) / mCameraView.getHeight();
            float endX = (float) cropView.getRight() / mCameraView.getWidth();
            float endY = (float) (containerView.getBottom() - mCameraView.getTop()) / mCameraView.getHeight();
            // Scaled to the bitmap, a 720x1280 capture with those fractions is cut at x 60, y 200,
            // 600 wide and 800 high.
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * startX),
                    (int) (bitmap.getHeight() * startY), (int) (bitmap.getWidth() * (endX - startX)),
                    (int) (bitmap.getHeight() * (endY - startY)));
            // Fixed name in the external cache, so every capture overwrites the previous crop.
            File cropFile = new File(getExternalCacheDir(), "photo_crop.jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropFile));
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return cropFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Plays the shutter sound, then asks the view for a bitmap; cropping and writing run on a new
     * thread so the file work stays off the callback's thread.
     */
    private void capture() {
        SoundPlayer.init(this);
        SoundPlayer.playSound(R.raw.takepictrue);
        mCameraView.takePicture(bitmap -> new Thread(() -> {
            String cropPath = takePicture(bitmap, containerView, cropView);
            // The path is "" if saving failed: the screen stays open for another try.
            if (cropPath.isEmpty()) {
                runOnUiThread(() -> MToast.showShort(this, "保存失败"));
                return;
            }
            // Opens the next page with the crop path, and then closes this screen.
            PageUtil.openPhotoMask(CameraActivity.this, cropPath, mInfo);
            finish();
        }).start());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止 tips 循环
        if (handler != null) {
            // Passing null removes every pending message and callback, which stops the
            // self-reposting tips loop.
            handler.removeCallbacksAndMessages(null);
        }
        if(mTimeCount != null){
            // Cancelled so onFinish cannot call capture after the screen is gone.
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    /**
     * Holds the activity through a weak reference so queued messages do not keep it in memory.
     */
    private static class MyHandler extends Handler {

        WeakReference<CameraActivity> mWeakReference = null;

        public MyHandler(CameraActivity activity) {
            super();
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraActivity activity = mWeakReference.get();
            if (activity == null) {// Referenced object has been garbage collected
                return;
            }
            // No message codes are handled, so every message is ignored.
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * tips 循环
     */
    private void setTips() {
        // Reposts itself every 3000 ms until the handler is cleared in onDestroy.
        handler.postDelayed(() -> {
            // tipsNum starts at 1, so the shown order is tips1, tips2, tips3, tips4, then tips1
            // again.
            switch (tipsNum % 4) {
                case 0:
                    tips.setText(R.string.takepictrue_tips4);
                    break;
                case 1:
                    tips.setText(R.string.takepictrue_tips1);
                    break;
                case 2:
                    tips.setText(R.string.takepictrue_tips2);
                    break;
                case 3:
                    tips.setText(R.string.takepictrue_tips3);
                    break;
            }
            tipsNum++;
            setTips();
        }, 3000);
    }

    //调用系统相机拍照并裁剪
    private void pickCamera() {
        // Opens the system camera and its cropper with a 3:4 starting frame that the user may
        // resize; compression is off and quality is 100.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .enableCrop(true)
                .showCropFrame(true)
                .withAspectRatio(3, 4)
                .compress(false)
                .compressQuality(100)
                .cutOutQuality(100)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Nothing happens on a null or empty result, and the screen stays open.
                        if (result == null || result.size() <= 0)
                            return;
                        // Crop is enabled, so the cut path is taken from the first item rather
                        // than the original image.
                        String picturePath = result.get(0).getCutPath();
                        PageUtil.openPhotoMask(mContext, picturePath, mInfo);
                        finish();
                    }

                    // Cancelling does nothing, leaving this screen open with the live camera.
                    @Override
                    public void onCancel() {
                    }
                });
    }
}
