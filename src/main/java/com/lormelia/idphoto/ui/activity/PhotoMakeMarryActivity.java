/*
 * Builds a two-person marriage ID photo from the image named by the "path" extra. One second after
 * start, the image is decoded at the preview parent's size. If the OpenCV cascade detector exists,
 * the photo must show exactly two faces. The image also goes to HMS body segmentation, whose
 * success callback stores the person cut-out in foreground and lays it over the chosen background
 * resource in changeBackground. Saving renders mFrameLayout, with any dress layer from
 * mGestureImage, scales it to the PhotoSize from the "info" extra, and saves it to the album once
 * the storage permission is granted.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.coreocr.utils.BitmapUtils;
import com.lormelia.coreocr.widget.DressView;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.Constants;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.utils.ObjectDetector;
import com.lormelia.idphoto.views.GestureImage;
import com.lormelia.idphoto.widget.BackgroundMarryView;

import java.io.IOException;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.xutils.view.annotation.ViewInject;

public class PhotoMakeMarryActivity extends BaseActivity {

    /**
     * Name and pixel size from the "info" extra; save scales the output to its width and height.
     */
    private PhotoSize mInfo = null;

    @ViewInject(R.id.previewPane)
    private ImageView preview;
    @ViewInject(R.id.btn_save_local)
    private XButton btn_save_local;

    @ViewInject(R.id.tv_flip)
    private TextView tv_flip;
    @ViewInject(R.id.layout_dress)
    private LinearLayout layout_dress;

    @ViewInject(R.id.tv_meiyan)
    private TextView tv_meiyan;

    @ViewInject(R.id.tv_bg)
    private TextView tv_bg;

    @ViewInject(R.id.layout_bg)
    private LinearLayout layout_bg;

    @ViewInject(R.id.mGestureImage)
    private GestureImage mGestureImage;
    @ViewInject(R.id.mDressView)
    private DressView mDressView;
    @ViewInject(R.id.mBackgroundView)
    private BackgroundMarryView mBackgroundView;
    @ViewInject(R.id.mFrameLayout)
    private FrameLayout mFrameLayout;

    @ViewInject(R.id.tv_hz)
    private TextView tv_hz;

    /**
     * Index order is background, meiyan, hz; changeTabsTheme highlights by this index.
     */
    private TextView[] mTabs;
    private int currentTabIndex = 0;
    private int mSelectColor = Color.parseColor("#13a5f7");
    private int mNormalColor = Color.parseColor("#555555");

    /**
     * Created in createImageTransactor and stopped in onDestroy.
     */
    private MLImageSegmentationAnalyzer analyzer;

    /**
     * Decoded source photo; detectFace and segmentation both read it.
     */
    private Bitmap originBitmap;
    /**
     * Person cut-out from segmentation; flip replaces it with a mirrored copy, so later
     * backgrounds use the mirrored one.
     */
    private Bitmap foreground;
    /**
     * Set first to the bare cut-out, then to the composite snapshot; save proceeds only when it is
     * non-null.
     */
    private Bitmap processedImage;
    private Bitmap backgroundBitmap;

    private Uri imageUri;
    private int mWidth;
    private int mHeight;
    /**
     * Null until first read, then fixed for the activity's life.
     */
    private Integer maxWidthOfImage;
    private Integer maxHeightOfImage;
    /**
     * Read once in initView; it decides how the max-size getters map the parent's sides.
     */
    boolean isLandScape;

    /**
     * Background resource id from the background picker, or the first entry of bgMarryList; 0
     * means none chosen.
     */
    private int mResId = 0;

    /**
     * Stays null when OpenCV is not loaded or the cascade fails to build, and then the two-face
     * check is skipped.
     */
    private ObjectDetector mFaceDetector = null;
    /** Runs the deferred load; what it still holds is dropped at destroy. */
    private final Handler mHandler = new Handler();

    private final String[] PERMISSIONS = {Permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void initView() {
        // The tab array must be filled before changeTabsTheme(0), and initData runs last so every
        // listener is set before the deferred load.
        setActionBarTitle("制作");
        showLeftIcon();
        isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mTabs = new TextView[3];
        mTabs[0] = tv_bg;
        mTabs[1] = tv_meiyan;
        mTabs[2] = tv_hz;
        changeTabsTheme(0);
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_bg.setOnClickListener(view -> {
            // The background and hz tabs swap which panel is visible, while the meiyan tab only
            // changes highlighting.
            layout_bg.setVisibility(View.VISIBLE);
            layout_dress.setVisibility(View.GONE);
            changeTabsTheme(0);
        });
        tv_meiyan.setOnClickListener(view -> {
            changeTabsTheme(1);
        });
        tv_hz.setOnClickListener(view -> {
            layout_bg.setVisibility(View.GONE);
            layout_dress.setVisibility(View.VISIBLE);
            changeTabsTheme(2);
        });
        tv_flip.setOnClickListener(view -> {
            flip();
        });
        //服装
        mDressView.setOnViewClickListener((position, o) -> {
            // A non-null dress item is a Bitmap shown in the gesture layer, and a null item clears
            // that layer.
            if (o != null) {
                Bitmap dress = (Bitmap) o;
                mGestureImage.setImageBitmap(dress);
            } else {
                mGestureImage.setImageDrawable(null);
            }
        });
        //背景
        mBackgroundView.setOnViewClickListener((position, o) -> {
            // The picked item is unboxed as an int resource id, so it must be a non-null Integer.
            mResId = (int) o;
            changeBackground();
        });

        btn_save_local.setOnClickListener(v -> requestPermissions());
    }

    private void changeTabsTheme(int index) {
        currentTabIndex = index;
        // Example: index 2 colours tv_hz with mSelectColor and marks it selected, and tabs 0 and 1
        // get mNormalColor.
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                mTabs[i].setSelected(false);
            }
        }
    }

    private void initData() {
        if (AppData.openCVLoadered) {
            try {
                mFaceDetector = new ObjectDetector(this, R.raw.haarcascade_frontalface_alt, 6, 0.2f, 0.2f, new Scalar(255, 0, 0, 255));
            } catch (Exception e) {
                e.printStackTrace();
                mFaceDetector = null;
            }
        }

        // Both extras are required; otherwise imageUri stays null and loadOriginImage does
        // nothing.
        if (getIntent().hasExtra("path") && getIntent().hasExtra("info")) {
            String path = getIntent().getStringExtra("path");
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            imageUri = Uri.parse(path);
            setActionBarTitle("制作:" + mInfo.name);
        }
        mResId = Constants.bgMarryList().get(0).getColor();
        showLoadingDialog();
        // getTargetSize caches the parent's measured size on first read, and a View reports 0
        // before layout, so this deferred run is the first measurement.
        mHandler.postDelayed(() -> {
            loadOriginImage();
            if (mFaceDetector != null) {
                int faceCount = detectFace();
                // Any count but two (for example 1 or 3) shows a non-cancelable dialog whose
                // button finishes the activity; segmentation was already started by
                // loadOriginImage.
                if (faceCount != 2) {   //结婚照
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoMakeMarryActivity.this);
                    builder.setMessage("该照片不能用于结婚证件照,请重新拍照或上传");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        finish();
                    });
                    builder.setCancelable(false).show();
                }
            }
            // Closes once segmentation has been started, not when its result arrives.
            closeLoadingDialog();
        }, 1000);
    }

    /**
     * 翻转
     */
    private void flip() {
        // Nothing to flip until the cut-out is there.
        if (foreground == null) {
            return;
        }
        // A scale of -1 on x mirrors left to right; flipping twice restores the original.
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), matrix, true);
        preview.setImageBitmap(foreground);
    }

    /**
     * 加载图片
     */
    private void loadOriginImage() {
        // With no URI, originBitmap stays null and no segmentation is started.
        if (imageUri == null) {
            return;
        }
        Pair<Integer, Integer> targetedSize = getTargetSize();
        int width = targetedSize.first;
        int height = targetedSize.second;
        mWidth = width;
        mHeight = height;
        // Decoded within the target bounds, which are also reused for the background bitmap.
        originBitmap = BitmapUtils.loadFromPath(this, imageUri, width, height);
        createImageTransactor();
    }

    /**
     * The landscape swaps here and in the getters cancel out. Example: a landscape parent of
     * 1920×1080 gives maxWidth 1080 and maxHeight 1920, so the target is 1920×1080, the parent's
     * own width and height, as in portrait.
     */
    private Pair<Integer, Integer> getTargetSize() {
        Integer targetWidth;
        Integer targetHeight;
        Integer maxWidth = getMaxWidthOfImage();
        Integer maxHeight = getMaxHeightOfImage();
        targetWidth = isLandScape ? maxHeight : maxWidth;
        targetHeight = isLandScape ? maxWidth : maxHeight;
        return new Pair<>(targetWidth, targetHeight);
    }

    /**
     * 设置宽
     */
    private Integer getMaxWidthOfImage() {
        if (maxWidthOfImage == null) {
            if (isLandScape) {
                // Landscape stores the parent's height as the max width, and getTargetSize swaps
                // it back.
                maxWidthOfImage = ((View) preview.getParent()).getHeight();
            } else {
                maxWidthOfImage = ((View) preview.getParent()).getWidth();
            }
        }
        return maxWidthOfImage;
    }

    /**
     * 设置高
     */
    private Integer getMaxHeightOfImage() {
        if (maxHeightOfImage == null) {
            if (isLandScape) {
                maxHeightOfImage = ((View) preview.getParent()).getWidth();
            } else {
                maxHeightOfImage = ((View) preview.getParent()).getHeight();
            }
        }
        return maxHeightOfImage;
    }

    /**
     * 检测人物图片
     */
    private void createImageTransactor() {
        // BODY_SEG separates people from the background, and exact mode is requested.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(true)
                .create();
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        // A null original shows the background toast instead of analysing.
        if (isChosen(originBitmap)) {
            MLFrame frame = new MLFrame.Creator().setBitmap(originBitmap).create();
            // The result comes back through the listeners; a null result and a failure both end in
            // displayFailure.
            Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mlImageSegmentationResults) {
                    // 成功
                    if (mlImageSegmentationResults != null) {
                        foreground = mlImageSegmentationResults.getForeground();
                        preview.setImageBitmap(foreground);
                        // Holds the bare cut-out until changeBackground replaces it with the
                        // composite.
                        processedImage = ((BitmapDrawable) preview.getDrawable()).getBitmap();
                        changeBackground();
                    } else {
                        displayFailure();
                    }
                }
            }).addOnFailureListener(e -> displayFailure());
        } else {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 识别失败
     */
    private void displayFailure() {
        Toast.makeText(getApplicationContext(), "识别失败!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 背景切换
     */
    private void changeBackground() {
        // Zero means no background resource is chosen.
        if (mResId == 0) {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
            return;
        }
        Pair<Integer, Integer> targetedSize = getTargetSize();
        backgroundBitmap = BitmapUtils.loadFromPath(this, mResId, targetedSize.first, targetedSize.second);
        // Before segmentation returns, foreground is null, so picking a background then only shows
        // the toast.
        if (isChosen(foreground) && isChosen(backgroundBitmap)) {
            Drawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
            // The drawing cache captures the view's background drawable with the cut-out on top;
            // the snapshot is copied out before disabling the cache, because disabling drops the
            // cache bitmap.
            preview.setDrawingCacheEnabled(true);
            preview.setBackground(backgroundDrawable);
            preview.setImageBitmap(foreground);
            processedImage = Bitmap.createBitmap(preview.getDrawingCache());
            preview.setDrawingCacheEnabled(false);
        } else {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed load so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (analyzer != null) {
            try {
                // stop can throw IOException, which is only logged.
                analyzer.stop();
            } catch (IOException e) {
                L.v("Stop analyzer failed: " + e.getMessage());
            }
        }
        imageUri = null;
        mResId = 0;
        // Recycles all four working bitmaps at once.
        BitmapUtils.recycleBitmap(originBitmap, backgroundBitmap, foreground, processedImage);
    }

    private boolean isChosen(Bitmap dataBitmap) {
        if (dataBitmap == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // processedImage is set only after segmentation succeeds, so it gates saving.
        if (null != processedImage) {
            mFrameLayout.setDrawingCacheEnabled(true);
            // The frame's cache includes the preview and the dress layer above it.
            Bitmap bp = mFrameLayout.getDrawingCache();
            if (bp != null) {
                // Scaled to exactly the size's pixels, ignoring aspect: a 1080×1500 frame with a
                // 413×626 size becomes 413×626.
                bp = Bitmap.createScaledBitmap(bp, mInfo.getWidth(), mInfo.getHeight(), true);
                String path = ImageUtils.saveToAlbum(this, bp);
                // A null album path is reported as a failed save.
                if (path == null) {
                    MToast.showShort(mContext, "保存失败");
                    return;
                }
                saveComplete(path);
            } else {
                MToast.showShort(mContext, "保存失败");
            }
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void saveComplete(String path) {
        // Records a count event, then opens the share screen, which reads the saved file from the
        // "path" key.
        UmengCount("zjz_marry_count");
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        Tools.openActivity(mContext, PhotoShareActivity.class, bundle);
    }

    /**
     * 人脸检测
     *
     * @return 检测到的人脸数量
     */
    private int detectFace() {
        // Without a detector the photo counts as two faces, so the check passes.
        if (mFaceDetector == null) {
            return 2;
        }
        int count = 0;
        try {
            Mat rgba = new Mat();
            // The cascade runs on a grayscale copy of the RGBA bitmap.
            Utils.bitmapToMat(originBitmap, rgba);
            Mat dst = rgba.clone();
            Mat gray = new Mat();
            Imgproc.cvtColor(dst, gray, Imgproc.COLOR_RGBA2GRAY);
            MatOfRect faceRect = new MatOfRect();

            Rect[] rects = mFaceDetector.detectObjectImage(gray, faceRect);
            int maxArea = 0;
            for (Rect rect : rects) {
                Imgproc.rectangle(rgba, new org.opencv.core.Point(rect.x, rect.y), new org.opencv.core.Point(rect.x + rect.width, rect.y + rect.height), new Scalar(255, 0, 0), 3);
                // The count is the number of rectangles the detector returns.
                count++;
                int area = (rect.width) * (rect.height);
                if (area >= maxArea) {
                    maxArea = area;
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception it returns the faces counted so far, which is 0 if detection never
            // finished, and that leads to the rejection dialog.
            return count;
        }
    }

    private void requestPermissions() {
        // If the permission is already granted, save runs at once. Otherwise save runs only when
        // every requested permission is granted, and a denial does nothing.
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                save();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                        }
                    });
        } else {
            save();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_make_marry;
    }
}
