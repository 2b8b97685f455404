/*
 * Turns an image path and a size spec from the intent into a composed photo: the person is cut
 * out, shown over a chosen background, checked for exactly one face, and the panel is saved.
 * initData sizes the panel from the spec and, after a one second delay, loads the image scaled to
 * the preview's parent; createImageTransactor then runs body segmentation, and its success
 * callback sets foreground, applies the background and checks faces. Tabs switch the background,
 * meiyan and dress panels, whose pickers change mResId or the mGestureImage bitmap. Saving leaves
 * the rendered panel as JPEG bytes in AppData.mMarkBitmap for PhotoCompleteActivity.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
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
import com.lormelia.idphoto.utils.ObjectDetector;
import com.lormelia.idphoto.views.GestureImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.xutils.view.annotation.ViewInject;

public class PhotoMakeActivity extends BaseActivity {
    @ViewInject(R.id.previewPane)
    private ImageView preview;
    @ViewInject(R.id.mFrameLayout)
    private FrameLayout mFrameLayout;
    @ViewInject(R.id.mGestureImage)
    private GestureImage mGestureImage;
    @ViewInject(R.id.mBackgroundView)
    private BackgroundView mBackgroundView;
    @ViewInject(R.id.mDressView)
    private DressView mDressView;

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

    private PhotoSize mInfo = null;

    /**
     * Tab i selects panel i in changeTabsTheme: 0 background, 1 meiyan, 2 dress (tv_hz).
     */
    private TextView[] mTabs;
    private int currentTabIndex = 0;
    private int mSelectColor = Color.parseColor("#13a5f7");
    private int mNormalColor = Color.parseColor("#555555");

    private MLImageSegmentationAnalyzer mImageAnalyzer;
    /**
     * Cut-out from segmentation; null until segmentation returns one, and saving, flip and
     * changeBackground each check it before use.
     */
    private Bitmap foreground;
    private Uri imageUri;
    /**
     * Background choice passed to BitmapUtils.loadFromPath; 0 means nothing chosen, which
     * changeBackground reports with a toast instead of loading.
     */
    private int mResId = 0;

    // Max width (portrait mode)
    private Integer maxWidthOfImage;
    // Max height (portrait mode)
    private Integer maxHeightOfImage;
    /**
     * Decoded source image; segmentation and face detection read it, and flip replaces it with the
     * mirrored image.
     */
    private Bitmap originBitmap;
    private Bitmap backgroundBitmap;
    boolean isLandScape;
    /**
     * Stays null when OpenCV is not loaded or the cascade fails to build, and then face checking
     * is skipped.
     */
    private ObjectDetector mFaceDetector = null;

    @Override
    protected void initView() {
        setActionBarTitle("制作");
        showLeftIcon();
        showRightButton("保存", v -> next());
        isLandScape =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mTabs = new TextView[3];
        mTabs[0] = tv_bg;
        mTabs[1] = tv_meiyan;
        mTabs[2] = tv_hz;
        changeTabsTheme(0);
        initEvent();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_make;
    }

    private void initEvent(){
        tv_bg.setOnClickListener(v -> changeTabsTheme(0));
        tv_meiyan.setOnClickListener(v -> changeTabsTheme(1));
        tv_hz.setOnClickListener(v -> changeTabsTheme(2));
        tv_flip.setOnClickListener(v -> flip());

        // The dress picker hands over a Bitmap, or null for none, which is shown on or cleared
        // from mGestureImage.
        mDressView.setOnViewClickListener((position, t) -> {
            Bitmap bitmap = (Bitmap) t;
            if (t != null) {
                mGestureImage.setImageBitmap(bitmap);
            } else {
                mGestureImage.setImageDrawable(null);
            }
        });
        // The background picker's item is an int that replaces mResId and is applied at once.
        mBackgroundView.setOnViewClickListener((position, t) -> {
            mResId = (int) t;
            changeBackground();
        });
    }

    private void changeTabsTheme(int index){
        this.currentTabIndex = index;
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {  //选中的时候改变颜色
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

    private void initData(){
        // Clears bytes from any earlier save; next sets them again just before
        // PhotoCompleteActivity opens.
        AppData.mMarkBitmap = null;
        if (AppData.openCVLoadered){
            try {
                // Built from the frontal face Haar cascade raw resource; any exception leaves the
                // detector null so detection is skipped instead of crashing.
                mFaceDetector = new ObjectDetector(this, R.raw.haarcascade_frontalface_alt, 6, 0.2f, 0.2f, new Scalar(255, 0, 0, 255));
            }catch (Exception e){
                e.printStackTrace();
                mFaceDetector = null;
            }
        }
        // The first basic background is the default, so the segmentation callback can apply a
        // background before the user picks one.
        mResId = Constants.bgBasicList().get(0).getColor();
        // Both extras are needed; without them imageUri stays null and loadOriginImage returns
        // without loading.
        if (getIntent().hasExtra("path") && getIntent().hasExtra("info")) {
            String path = getIntent().getStringExtra("path");
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            imageUri = Uri.parse(path);
            setActionBarTitle(mInfo.name);
            initPanel();
        }

        showLoadingDialog();
        // getTargetSize reads the preview parent's width and height, which are 0 until layout has
        // run; posting the load one second later instead of running it inside initView gives
        // layout time to finish, and the loading dialog covers the wait.
        new Handler().postDelayed(() -> {
            loadOriginImage();
            closeLoadingDialog();
        }, 1000);
    }

    private void initPanel(){
        LinearLayout.LayoutParams params = ZjzUtils.getPanelLayoutParams((int) getResources().getDimension(R.dimen.photo_mark_height), mInfo);
        mFrameLayout.setLayoutParams(params);
    }

    /**
     * One face passes silently; zero faces (also the result of a detection error) and more than
     * one face get separate messages, and the non-cancelable dialog finishes the activity on
     * confirm.
     */
    private void showFaceDetector(){
        if (mFaceDetector != null){
            int faceCount = detectFace();
            if (faceCount == 1){//合格
                return;
            }else{
                String msg = "未检测到合格的人脸,请重新拍照或上传";
                if (faceCount > 1){
                    msg = "该图片不符合证件照的制作，请重新拍照或上传";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", (di, i) -> finish());
                builder.setCancelable(false).show();
            }

        }
    }

    /**
     * Renders the views inside mFrameLayout into the drawing cache, encodes them as JPEG at
     * quality 100 and passes the bytes through the static AppData.mMarkBitmap; only the spec
     * travels in the bundle. Caching is switched off again once the bytes are copied.
     */
    private void next() {
        if (foreground != null) {
            mFrameLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = mFrameLayout.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] compositeBytes = baos.toByteArray();
            mFrameLayout.setDrawingCacheEnabled(false);
            AppData.mMarkBitmap = compositeBytes;
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mInfo);

            Tools.openActivity(mContext, PhotoCompleteActivity.class, bundle);
        } else {
            MToast.showShort(mContext, R.string.no_pic_neededSave);
        }
    }

    private Bitmap flipBmp = null;
    /**
     * Mirrors horizontally as a toggle: the first call mirrors foreground into flipBmp, later
     * calls mirror flipBmp again, so two calls restore the original orientation. originBitmap and
     * foreground both become copies of the result; the background is left as it is.
     */
    private void flip(){
        if (foreground == null && flipBmp == null){
            return;
        }
        Matrix m = new Matrix();
        m.preScale(-1, 1);   //镜像水平翻转
        if (flipBmp == null){
            flipBmp = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), m, true);
        }else {
            flipBmp = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), m, true);
        }
        originBitmap = flipBmp.copy(flipBmp.getConfig(), false);
        foreground = flipBmp.copy(flipBmp.getConfig(), false);
        preview.setImageBitmap(foreground);
    }

    private void loadOriginImage() {
        if (imageUri == null) {
            return;
        }
        Pair<Integer, Integer> targetedSize = getTargetSize();
        int targetWidth = targetedSize.first;
        int maxHeight = targetedSize.second;
        originBitmap = BitmapUtils.loadFromPath(this, imageUri, targetWidth, maxHeight);
        createImageTransactor();
    }

    /**
     * Yields the preview parent's own width and height in either orientation: in landscape the two
     * getters already swap, and the ternaries swap back. A landscape parent of 1920 by 1000 gives
     * maxWidth 1000 and maxHeight 1920, so the pair is (1920, 1000).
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
     * Cached after the first call, so later layout or orientation changes leave it unchanged; a
     * call made before layout caches 0.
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
     * Uses HMS body segmentation in exact mode; a null originBitmap stops here with a toast.
     * Analysis is asynchronous, so foreground is set and the background applied only in the
     * success callback; face checking runs on any non-null result even without a foreground, while
     * a null result or a failure shows the failure toast.
     */
    private void createImageTransactor() {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(true)
                .create();
        mImageAnalyzer =
                MLAnalyzerFactory.getInstance()
                        .getImageSegmentationAnalyzer(setting);
        if (!isChosen(originBitmap)) {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
            return;
        }

        MLFrame frame = new MLFrame.Creator().setBitmap(originBitmap).create();
        mImageAnalyzer.asyncAnalyseFrame(frame)
                .addOnSuccessListener(imageSegmentationResult -> {
                    if (imageSegmentationResult != null) {
                        foreground = imageSegmentationResult.getForeground();
                        if (foreground != null) {
                            preview.setImageBitmap(foreground);
                            changeBackground();
                        }
                        showFaceDetector();
                    } else {
                        displayFailure();
                    }

                })
                .addOnFailureListener(e -> displayFailure());

    }

    private void displayFailure() {
        Toast.makeText(getApplicationContext(), "识别失败!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the background for mResId at the image's target size and sets it as the preview's
     * background drawable, so it shows behind the foreground bitmap; before segmentation finishes
     * foreground is null and only a toast appears.
     */
    private void changeBackground() {
        if (mResId == 0) {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
            return;
        }
        Pair<Integer, Integer> targetSize = getTargetSize();
        backgroundBitmap = BitmapUtils.loadFromPath(this, mResId, targetSize.first, targetSize.second);
        if (!isChosen(foreground) || !isChosen(backgroundBitmap)) {
            Toast.makeText(getApplicationContext(), "请选择一种背景色!", Toast.LENGTH_SHORT).show();
            return;
        }
        BitmapDrawable drawableBackground = new BitmapDrawable(backgroundBitmap);
        preview.setBackground(drawableBackground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageAnalyzer != null) {
            try {
                // Stopping releases the analyzer; a failure here is only logged.
                mImageAnalyzer.stop();
            } catch (IOException e) {
                L.v("Stop analyzer failed: " + e.getMessage());
            }
        }

        imageUri = null;
        mResId = 0;
    }

    /**
     * Returns 1 without a detector so callers treat that as a pass. Otherwise originBitmap goes to
     * an RGBA Mat, then grayscale for the cascade, and each returned rectangle adds one to the
     * count; if anything throws, the count reached so far is returned, 0 when it fails before
     * detection.
     */
    private int detectFace(){
        if (mFaceDetector == null){
            return 1;
        }
        int faceCount = 0;//人脸数
        Mat rgba = null;
        MatOfRect faces = null;
        try {
            rgba = new Mat();
            Utils.bitmapToMat(originBitmap, rgba);
            rgba.copyTo(new Mat());
            Mat grayMat = new Mat();
            Imgproc.cvtColor(rgba, grayMat, Imgproc.COLOR_RGBA2GRAY);
            faces = new MatOfRect();
            int maxSize = 0;
            Rect[] faceArray = mFaceDetector.detectObjectImage(grayMat, faces);
            for (Rect item : faceArray) {
                Imgproc.rectangle(rgba, new Point(item.x, item.y),
                        new Point(item.x + item.width, item.y + item.height),
                        new Scalar(255, 0, 0), 3);
                faceCount ++;
                int itemSize = item.width * item.height;
                if (itemSize >= maxSize){
                    maxSize = itemSize;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return faceCount;
    }

    /**
     * Only a null check, guarding segmentation input and background application.
     */
    private boolean isChosen(Bitmap bitmap) {
        return bitmap != null;
    }

}
