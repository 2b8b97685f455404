/*
 * Stitches the picked images into one tall bitmap and saves it. stitch receives the decoded images
 * from ToolUtils.pickImages and stores the result in mResult for the save button. It recycles each
 * source image once it has been drawn.
 */
package com.lormelia.coreocr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;

import java.util.List;

/**
 * 长图拼接: stitches up to 20 picked images top to bottom, each scaled to one width, and saves
 * the tall image.
 */
public class LongImageActivity extends MBaseActivity {
    private static final int MAX_COUNT = 20;
    /** Width of the stitched image at most; narrower first pictures keep their own width. */
    private static final int MAX_WIDTH = 1080;

    private ImageView mPreview;
    private Bitmap mResult;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_tools_image;
    }

    @Override
    protected void initView() {
        setActionBarTitle("长图拼接");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        getViewById(R.id.btn_pick).setOnClickListener(v ->
                ToolUtils.pickImages(this, MAX_COUNT, ToolUtils.MAX_SIDE, this::stitch));
        getViewById(R.id.btn_save).setOnClickListener(v -> ToolUtils.save(mContext, mResult));
    }

    private void stitch(List<Bitmap> images) {
        // The first image sets the width: a 1440x2560 first image gives 1080, and a 720x1280 first
        // image keeps 720. Every image is then scaled to that width, so a 720x1280 image under
        // width 1080 becomes round(1280*1080/720) = 1920 px tall.
        int width = Math.min(images.get(0).getWidth(), MAX_WIDTH);
        int height = 0;
        for (Bitmap image : images) {
            height += Math.round(image.getHeight() * (float) width / image.getWidth());
        }
        mResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mResult);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap image : images) {
            // Uses the same formula as the sizing loop, so the rows fill the bitmap exactly with
            // no gap left at the bottom.
            int h = Math.round(image.getHeight() * (float) width / image.getWidth());
            canvas.drawBitmap(image, null, new Rect(0, top, width, top + h), null);
            top += h;
            image.recycle();
        }
        mPreview.setImageBitmap(mResult);
    }
}
