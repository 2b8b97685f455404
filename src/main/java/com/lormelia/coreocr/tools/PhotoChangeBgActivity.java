package com.lormelia.coreocr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.lormelia.coreocr.R;
import com.lormelia.coreocr.utils.BitmapUtils;
import com.lormelia.coreocr.widget.BackgroundView;
import com.lormelia.idphoto.Constants;

import java.io.IOException;

/**
 * 证件换底: cuts the person out of a picked ID photo and puts it over the background chosen in
 * the BackgroundView, then saves the result.
 */
public class PhotoChangeBgActivity extends MBaseActivity {
    /** Segmentation is slow on big frames; ID photos need no more than this. */
    private static final int SEG_SIDE = 800;

    private ImageView mPreview;
    private MLImageSegmentationAnalyzer mAnalyzer;
    private Bitmap mForeground;
    private Bitmap mResult;
    /** Colour or drawable resource of the chosen background; the first one until another is tapped. */
    private int mResId = ((MenuParamInfo) Constants.bgBasicList().get(0)).getColor();

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_photo_change_bg;
    }

    @Override
    protected void initView() {
        setActionBarTitle("证件换底");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        BackgroundView backgroundView = getViewById(R.id.mBackgroundView);
        backgroundView.setOnViewClickListener((position, data) -> {
            mResId = (int) data;
            compose();
        });
        getViewById(R.id.btn_pick).setOnClickListener(v ->
                ToolUtils.pickImages(this, 1, SEG_SIDE, images -> segment(images.get(0))));
        getViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void segment(Bitmap photo) {
        mForeground = null;
        mResult = null;
        mPreview.setImageBitmap(photo);
        if (mAnalyzer == null) {
            MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                    .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                    .create();
            mAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        }
        MLFrame frame = new MLFrame.Creator().setBitmap(photo).create();
        showLoadingDialog();
        mAnalyzer.asyncAnalyseFrame(frame).addOnSuccessListener(segmentation -> {
            closeLoadingDialog();
            mForeground = segmentation.getForeground();
            if (mForeground == null) {
                MToast.showShort(mContext, "识别失败");
                return;
            }
            compose();
        }).addOnFailureListener(e -> {
            closeLoadingDialog();
            MToast.showShort(mContext, "识别失败");
        });
    }

    /** Draws the cut-out over the chosen background, once there is a cut-out. */
    private void compose() {
        if (mForeground == null) {
            return;
        }
        int w = mForeground.getWidth();
        int h = mForeground.getHeight();
        // A fresh w x h bitmap painted with the background, the cut-out drawn on top.
        mResult = BitmapUtils.loadFromPath(this, mResId, w, h);
        new Canvas(mResult).drawBitmap(mForeground, 0, 0, null);
        mPreview.setImageBitmap(mResult);
    }

    private void save() {
        if (mResult == null) {
            MToast.showShort(mContext, "请先选择证件照");
        } else {
            ToolUtils.save(mContext, mResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnalyzer != null) {
            try {
                mAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
