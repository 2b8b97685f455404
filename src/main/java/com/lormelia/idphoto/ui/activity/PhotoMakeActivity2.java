/*
 * Builds the edited ID photo from an image path and a PhotoSize passed in the intent. After a
 * one-second delay the image is loaded at the preview parent's size, and HMS body segmentation
 * cuts out the person. The cut-out then becomes both the displayed foreground and the originBitmap
 * base. It is shown over the chosen background, and an OpenCV cascade checks for exactly one face,
 * whose largest box sets eye and cheek points. The light, eye and face sliders each rebuild
 * foreground from originBitmap using the shared mLum, eyevalue and facevalue. Saving snapshots
 * mFrameLayout as JPEG for PhotoCompleteActivity.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.ZjzUtils;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.coreocr.utils.BitmapUtils;
import com.lormelia.coreocr.widget.BackgroundView;
import com.lormelia.coreocr.widget.DressView;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.Constants;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.utils.ImageHelper;
import com.lormelia.idphoto.utils.ObjectDetector;
import com.lormelia.idphoto.views.GestureImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.xutils.view.annotation.ViewInject;

/**
 * 证件照制作页面
 * 包含背景、美颜、换装 功能
 *
 */
public class PhotoMakeActivity2 extends BaseActivity {
    private static final int MAX_VALUE = 255;
    /**
     * Midpoint of the light slider: progress 127 gives mLum 1.0, progress 0 gives 0, and 255 gives
     * about 2.01. flip() also resets the slider to this value.
     */
    private static final int MID_VALUE = 127;
    private static final int MAX_EYE_LEVEL = 4;
    private static final int MAX_FACE_LEVEL = 8;
    @ViewInject(R.id.previewPane)
    private ImageView preview;
    //布局
    @ViewInject(R.id.layout_bg)
    private LinearLayout layout_bg;
    @ViewInject(R.id.layout_meiyan)
    private LinearLayout layout_meiyan;
    @ViewInject(R.id.layout_dress)
    private LinearLayout layout_dress;
    @ViewInject(R.id.tv_bg)
    private TextView tv_bg;
    @ViewInject(R.id.tv_meiyan)
    private TextView tv_meiyan;
    @ViewInject(R.id.tv_hz)
    private TextView tv_hz;
    @ViewInject(R.id.tv_flip)
    private TextView tv_flip;
    @ViewInject(R.id.mGestureImage)
    private GestureImage mGestureImage;

    //换装、背景 控件
    @ViewInject(R.id.mDressView)
    private DressView mDressView;
    @ViewInject(R.id.mBackgroundView)
    private BackgroundView mBackgroundView;
    @ViewInject(R.id.mFrameLayout)
    private FrameLayout mFrameLayout;

    @ViewInject(R.id.msb_light)
    private SeekBar msb_light;
    @ViewInject(R.id.msb_eye)
    private SeekBar msb_eye;
    @ViewInject(R.id.msb_face)
    private SeekBar msb_face;

    /**
     * Read from the intent extra "info". It sizes mFrameLayout and sets the title, and next()
     * forwards it unchanged.
     */
    private PhotoSize mInfo = null;
    /**
     * HMS
     */
    private MLImageSegmentationAnalyzer mImageAnalyzer;
    /**
     * The unedited base that every slider rebuilds from. It starts as the loaded image, then after
     * segmentation becomes a copy of the cut-out, and after each flip a copy of the mirrored
     * image.
     */
    private Bitmap originBitmap;
    /**
     * The currently displayed, edited cut-out. It is null until segmentation succeeds, and both
     * next() and flip() do nothing useful without it.
     */
    private Bitmap foreground;
    private Bitmap backgroundBitmap;
    private Uri imageUri;
    /**
     * Read lazily from the preview's parent on first use and then cached, so later calls return
     * the first measured size.
     */
    private Integer maxWidthOfImage;
    private Integer maxHeightOfImage;
    boolean isLandScape;

    private int eyevalue = 0;
    private int facevalue = 0;
    /**
     * Passed together with mLum to ImageHelper.drawBitmap on every rebuild. Only mLum is changed
     * by the sliders here.
     */
    private float mHue = 0;
    private float mSaturation = 1;
    private float mLum = 1;
    /**
     * Eye centres and eye boxes, filled by setFacePoints from the largest detected face. They stay
     * null or zero until a face is found.
     */
    private Point lefteyepoint;
    private Point righteyepoint;
    private float lefteyeright;
    private float lefteyeleft;
    private float lefteyetop;
    private float lefteyebottom;
    private float righteyeright;
    private float righteyeleft;
    private float righteyetop;
    private float righteyebottom;
    /**
     * Four cheek points per side, created by setFacePoints and passed to ImageHelper.slimFace.
     */
    private List<MLPosition> leftfacePoints = null;
    private List<MLPosition> rightfacePoints = null;


    private TextView[] mTabs;
    private int currentTabIndex = 0;
    private int mSelectColor = Color.parseColor("#13a5f7");
    private int mNormalColor = Color.parseColor("#555555");

    /**
     * Background chosen in BackgroundView, used as the resource for BitmapUtils.loadFromPath. Zero
     * means none, and changeBackground then only shows a toast; onDestroy sets it back to zero.
     */
    private int mResId = 0;
    /**
     * Stays null when OpenCV is not loaded or the cascade could not be built. The one-face check
     * is then skipped.
     */
    private ObjectDetector mFaceDetector = null;
    /**
     * Holds the last mirrored image. A second flip mirrors this bitmap again rather than
     * foreground, so the orientation toggles.
     */
    private Bitmap flipBmp = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_make;
    }

    @Override
    protected void initView() {
        setActionBarTitle("制作");
        showLeftIcon();
        showRightButton("保存", view -> next());
        // The orientation is sampled once here; getTargetSize and the cached max sizes use it to
        // swap width and height.
        isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The array order matches the indices used by changeTabsTheme and initEvent: 0 background,
        // 1 beauty, 2 dress.
        mTabs = new TextView[3];
        mTabs[0] = tv_bg;
        mTabs[1] = tv_meiyan;
        mTabs[2] = tv_hz;
        changeTabsTheme(currentTabIndex);
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_bg.setOnClickListener(v -> changeTabsTheme(0));
        tv_meiyan.setOnClickListener(v -> changeTabsTheme(1));
        tv_hz.setOnClickListener(v -> changeTabsTheme(2));
        tv_flip.setOnClickListener(v -> flip());
        // A non-null item is a Bitmap overlaid in mGestureImage; a null item clears the overlay.
        mDressView.setOnViewClickListener((position, data) -> {
            if (data != null) {
                mGestureImage.setImageBitmap((Bitmap) data);
            } else {
                mGestureImage.setImageDrawable(null);
            }
        });

        // The item data is cast to int and stored as the background resource, then applied at
        // once.
        mBackgroundView.setOnViewClickListener((position, data) -> {
            this.mResId = (int) data;
            changeBackground();
        });

        msb_face.setOnSeekBarChangeListener(onSeekBarFaceChangeListener);
        msb_eye.setOnSeekBarChangeListener(onSeekBarEyeChangeListener);
        msb_light.setOnSeekBarChangeListener(onSeekBarLightChangeListener);
    }

    private void changeTabsTheme(int index) {
        currentTabIndex = index;
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                mTabs[i].setSelected(false);
            }
        }
        switch (currentTabIndex) {
            case 0:
                layout_bg.setVisibility(View.VISIBLE);
                layout_dress.setVisibility(View.GONE);
                layout_meiyan.setVisibility(View.GONE);
                break;
            case 1:
                layout_bg.setVisibility(View.GONE);
                layout_meiyan.setVisibility(View.VISIBLE);
                layout_dress.setVisibility(View.GONE);
                break;
            case 2:
                layout_bg.setVisibility(View.GONE);
                layout_meiyan.setVisibility(View.GONE);
                layout_dress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initData() {
        // The detector is created only when OpenCV is loaded. Any failure leaves it null so that
        // face checking is skipped rather than crashing.
        if (AppData.openCVLoadered) {
            try {
                // load cascade file from application resources
                mFaceDetector = new ObjectDetector(this, R.raw.haarcascade_frontalface_alt, 6, 0.2f, 0.2f, new Scalar(255, 0, 0, 255));
            } catch (Exception e) {
                e.printStackTrace();
                mFaceDetector = null;
            }
        }
        // A default background is set so the first segmentation result already gets a backdrop.
        mResId = Constants.bgBasicList().get(0).getColor();
        // Both extras are required. Without them imageUri stays null and loadOriginImage returns
        // without loading anything.
        if (getIntent().hasExtra("path") && getIntent().hasExtra("info")) {
            String path = getIntent().getStringExtra("path");
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            imageUri = Uri.parse(path);
            // mInfo also sets the panel's layout size in initPanel.
            setActionBarTitle(mInfo.name);
            initPanel();
        }
        showLoadingDialog();
        // getTargetSize reads the parent view's width and height, which are zero before the first
        // layout pass. The delay lets layout finish before the image is decoded at that size.
        new Handler().postDelayed(() -> {
            loadOriginImage();
            closeLoadingDialog();
        }, 1000);
    }

    private void initPanel() {
        int height = (int) getResources().getDimension(R.dimen.photo_mark_height);
        // The panel's height comes from the dimension resource, and ZjzUtils derives the rest of
        // the layout from mInfo.
        LinearLayout.LayoutParams params = ZjzUtils.getPanelLayoutParams(height, mInfo);
        mFrameLayout.setLayoutParams(params);
    }

    private void showFaceDetector() {
        if (mFaceDetector != null) {
            // With a single face, nothing is shown. Zero faces and several faces get different
            // messages, and the non-cancelable dialog closes the activity on confirm.
            int count = detectFace();
            String msg = null;
            if (count != 1 ) {
                msg = "未检测到合格的人脸,请重新拍照或上传";
                if(count > 1){
                    msg = "该图片不符合证件照的制作，请重新拍照或上传";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", (dialog, which) -> finish());
                builder.setCancelable(false).show();

            }
        }
    }

    private void next() {
        if (foreground != null) {
            // The drawing cache captures mFrameLayout as drawn on screen, with the background, the
            // edited image and anything else layered inside it. Caching is turned off again after
            // the JPEG is made.
            mFrameLayout.setDrawingCacheEnabled(true);
            Bitmap bmp = mFrameLayout.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100. The transparent areas of the cut-out are flattened onto
            // whatever is drawn beneath them.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] jpegBytes = baos.toByteArray();
            mFrameLayout.setDrawingCacheEnabled(false);

            Bundle bundle = new Bundle();
            bundle.putByteArray("bitmap", jpegBytes);
            // PhotoCompleteActivity's fragments read AppData.mMarkBitmap.
            AppData.mMarkBitmap = jpegBytes;
            bundle.putSerializable("info", mInfo);
            Tools.openActivity(mContext, PhotoCompleteActivity.class, bundle);
        } else {
            MToast.showShort(mContext, R.string.no_pic_neededSave);
        }
    }

    private void flip() {
        // Nothing to flip until the cut-out is there.
        if (foreground == null) {
            return;
        }
        Matrix m = new Matrix();
        m.preScale(-1, 1);  //镜像水平翻转
        // The sliders go back to neutral (zero, and the light midpoint) because the mirrored image
        // becomes the new originBitmap, the base all slider rebuilds start from.
        msb_face.setProgress(0);
        msb_eye.setProgress(0);
        msb_light.setProgress(MID_VALUE);
        // The first flip mirrors the current foreground. Later flips mirror flipBmp, so edits made
        // between flips are not carried over.
        if (flipBmp == null) {
            flipBmp = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), m, true);
        } else {
            flipBmp = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), m, true);
        }
        // Two separate copies are made, so originBitmap stays the untouched base while foreground
        // is replaced by edits.
        originBitmap = flipBmp.copy(flipBmp.getConfig(), false);
        foreground = flipBmp.copy(flipBmp.getConfig(), false);
        preview.setImageBitmap(foreground);
    }

    private void loadOriginImage() {
        if (imageUri == null) {
            return;
        }
        // The bitmap is decoded to fit the preview parent's size.
        Pair<Integer, Integer> targetedSize = getTargetSize();
        int targetWidth = targetedSize.first;
        int maxHeight = targetedSize.second;
        originBitmap = BitmapUtils.loadFromPath(this, imageUri, targetWidth, maxHeight);
        createImageTransactor();
    }

    /**
     * The two orientation swaps cancel out, so the target is always the parent's width by its
     * height. For example, a landscape parent of 1500×1080 gives maxWidth 1080 and maxHeight 1500,
     * and so a target of (1500, 1080).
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
     * Caches the parent's height in landscape and its width otherwise, on the first call only.
     */
    private Integer getMaxWidthOfImage() {
        if (maxWidthOfImage == null) {
            if (isLandScape) {
                maxWidthOfImage = ((View) preview.getParent()).getHeight();
            } else {
                maxWidthOfImage = ((View) preview.getParent()).getWidth();
            }
        }
        return maxWidthOfImage;
    }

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
     * A new analyzer is created on each call; onDestroy stops the one held last.
     */
    private void createImageTransactor() {
        // BODY_SEG with exact set to true asks for the fine person outline rather than the coarse
        // one.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(true)
                .create();
        this.mImageAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        // If loading produced no bitmap, nothing is analysed and the user only sees the background
        // prompt.
        if (isChosen(originBitmap)) {
            MLFrame mlFrame = new MLFrame.Creator().setBitmap(originBitmap).create();
            mImageAnalyzer.asyncAnalyseFrame(mlFrame).addOnSuccessListener(mlImageSegmentations -> {
                if (mlImageSegmentations != null) {
                    // The foreground is the person cut out of the frame; the background is filled
                    // in later by changeBackground.
                    foreground = mlImageSegmentations.getForeground();
                    if (foreground != null) {
                        // From here on, the sliders and face detection work on the cut-out instead
                        // of the full photo.
                        originBitmap = foreground.copy(foreground.getConfig(), false);
                        preview.setImageBitmap(foreground);
                        changeBackground();
                    }
                    // This also runs when the foreground is null, in which case faces are searched
                    // in the loaded image.
                    showFaceDetector();
                } else {
                    displayFailure();
                }
            }).addOnFailureListener(e -> displayFailure());
        } else {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
        }
    }

    private void displayFailure() {
        Toast.makeText(getApplicationContext(), "识别失败!", Toast.LENGTH_SHORT).show();
    }

    private void changeBackground() {
        // Zero means no background is selected, so nothing is loaded.
        if (mResId == 0) {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
            return;
        }
        Pair<Integer, Integer> targetedSize = getTargetSize();
        // The background is scaled to the same target as the photo, so it fills the same area
        // behind the image.
        backgroundBitmap = BitmapUtils.loadFromPath(this, mResId, targetedSize.first, targetedSize.second);
        if (isChosen(foreground) && isChosen(backgroundBitmap)) {
            // The background goes onto the ImageView's background and the cut-out onto its image,
            // so its transparent areas show the chosen backdrop.
            BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
            preview.setDrawingCacheEnabled(true);
            preview.setBackground(drawable);
            preview.setImageBitmap(foreground);
            preview.setDrawingCacheEnabled(false);
        } else {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The analyzer exists only after createImageTransactor has run. A failure to stop it is
        // logged and ignored.
        if (mImageAnalyzer != null) {
            try {
                mImageAnalyzer.stop();
            } catch (IOException e) {
                L.v("Stop analyzer failed: " + e.getMessage());
            }
        }
        imageUri = null;
        mResId = 0;
    }

    /**
     * 返回检测到的人脸数量；检测中途出错时返回已计数的数量
     */
    private int detectFace() {
        // With no detector, a count of one lets the caller accept the image as a single face.
        if (mFaceDetector == null) {
            return 1;
        }
        Mat input = null;
        int count = 0;
        try {
            input = new Mat();
            // The bitmap is converted to an RGBA Mat and then to grayscale, which is the input the
            // cascade detector is given.
            Utils.bitmapToMat(originBitmap, input);
            input.copyTo(new Mat());
            Mat mat = new Mat();
            Imgproc.cvtColor(input, mat, Imgproc.COLOR_RGBA2GRAY);
            MatOfRect faces = new MatOfRect();
            Rect[] facesArray = mFaceDetector.detectObjectImage(mat, faces);
            // The largest box wins. Because of >=, a later box of equal area replaces an earlier
            // one.
            int biggestArea =0;
            Rect biggest = null;
            for (Rect face : facesArray) {
                Imgproc.rectangle(input, new org.opencv.core.Point(face.x, face.y),
                        new org.opencv.core.Point(face.x + face.width, face.y + face.height),
                        new Scalar(255, 0, 0), 3);
                count++;
                int areas = face.width * face.height;
                if(areas >=biggestArea){
                    biggestArea = areas;
                    biggest = face;
                }
            }
            if (biggest != null) {
                setFacePoints(biggest);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
    }

    /**
     * The eyes and cheeks that 大眼 and 瘦脸 warp, at their usual places in a frontal face's box:
     * eye centres 30% and 70% across and 38% down, each a fifth of the box wide and a tenth high;
     * four cheek points down each side, from half to 80% of the height.
     */
    private void setFacePoints(Rect face) {
        // Example: a box at x=100, y=200, 200×300 gives eyeY 314 and eye centres at 160 and 240.
        // The eye spans are 140–180 and 220–260, with top 299 and bottom 329. The cheek points are
        // at x 124 and 276, y 350, 380, 410 and 440.
        int eyeY = face.y + face.height * 38 / 100;
        lefteyepoint = new Point(face.x + face.width * 3 / 10, eyeY);
        righteyepoint = new Point(face.x + face.width * 7 / 10, eyeY);
        lefteyeleft = lefteyepoint.x - face.width / 10f;
        lefteyeright = lefteyepoint.x + face.width / 10f;
        righteyeleft = righteyepoint.x - face.width / 10f;
        righteyeright = righteyepoint.x + face.width / 10f;
        lefteyetop = righteyetop = eyeY - face.height / 20f;
        lefteyebottom = righteyebottom = eyeY + face.height / 20f;
        leftfacePoints = new ArrayList<>();
        rightfacePoints = new ArrayList<>();
        // i from 5 to 8 gives four points per side, at half the height to 80%.
        for (int i = 5; i <= 8; i++) {
            float y = face.y + face.height * i / 10f;
            leftfacePoints.add(new MLPosition(face.x + face.width * 0.12f, y));
            rightfacePoints.add(new MLPosition(face.x + face.width * 0.88f, y));
        }
    }

    private boolean isChosen(Bitmap bitmap) {
        return bitmap != null;
    }


    /**
     * bitmap 美颜
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarFaceChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The slim effect is rebuilt from originBitmap with the current light, with the current
            // eye level applied first when it is set and eye points exist, so the sliders combine
            // instead of stacking on earlier output.
            if (eyevalue > 0 && lefteyepoint != null && righteyepoint != null) {
                // The magnify radius is half the eye width times three, which is 0.3 of the face
                // width. For a 200-wide box that is (180−140)/2×3 = 60.
                foreground = ImageHelper.magnifyEyes(ImageHelper.drawBitmap(originBitmap, mHue, mSaturation, mLum), lefteyepoint, righteyepoint, (int) ((lefteyeright - lefteyeleft) / 2f * 3f), (int) ((righteyeright - righteyeleft) / 2f * 3f), eyevalue);
            } else {
                foreground = ImageHelper.drawBitmap(originBitmap, mHue, mSaturation, mLum);
            }
            facevalue = progress;
            // Slimming is applied last here, after light and eyes, at the new progress.
            foreground = ImageHelper.slimFace(foreground, rightfacePoints, leftfacePoints, progress);
            preview.setImageBitmap(foreground);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private SeekBar.OnSeekBarChangeListener onSeekBarEyeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both eye points are set together by setFacePoints, so this returns only when no face
            // has been found.
            if (lefteyepoint == null && righteyepoint == null) {
                return;
            }
            // The face slimming at the stored level is reapplied first, to the lit original, so eye
            // magnification sits on top of it rather than replacing it.
            if (facevalue > 0 && leftfacePoints != null && rightfacePoints != null) {
                foreground = ImageHelper.slimFace(ImageHelper.drawBitmap(originBitmap, mHue, mSaturation, mLum), rightfacePoints, leftfacePoints, facevalue);
            } else {
                foreground = ImageHelper.drawBitmap(originBitmap, mHue, mSaturation, mLum);
            }
            eyevalue = progress;
            // Magnification is applied last here, over the lit and slimmed image, at the new
            // progress.
            foreground = ImageHelper.magnifyEyes(foreground, lefteyepoint, righteyepoint, (int) ((lefteyeright - lefteyeleft) / 2f * 3f), (int) ((righteyeright - righteyeleft) / 2f * 3f), progress);
            preview.setImageBitmap(foreground);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private SeekBar.OnSeekBarChangeListener onSeekBarLightChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress is divided by MID_VALUE. For example, 64 gives about 0.50, darker than
            // the original.
            mLum = progress * 1.0f / MID_VALUE;

            // Light is the base layer. Eyes and slimming are then reapplied at their stored
            // levels, in that order, so moving this slider keeps both effects.
            foreground = ImageHelper.drawBitmap(originBitmap, mHue, mSaturation, mLum);
            if (eyevalue > 0 && lefteyepoint != null && righteyepoint != null) {
                foreground = ImageHelper.magnifyEyes(foreground, lefteyepoint, righteyepoint, (int) ((lefteyeright - lefteyeleft) / 2f * 3f), (int) ((righteyeright - righteyeleft) / 2f * 3f), eyevalue);
            }
            if (facevalue > 0 && leftfacePoints != null && rightfacePoints != null) {
                foreground = ImageHelper.slimFace(foreground, rightfacePoints, leftfacePoints, facevalue);
            }
            preview.setImageBitmap(foreground);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
