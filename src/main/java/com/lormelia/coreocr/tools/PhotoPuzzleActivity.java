/*
 * Builds a grid of square cells from the picked images and saves it. Images are decoded with WIDTH
 * as their longest side. layout stores the grid in mResult for the save button.
 */
package com.lormelia.coreocr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;

import java.util.List;

/**
 * 智能拼图: lays 2 to 9 picked images out in a grid of square cells (ceil(sqrt(n)) columns) and
 * saves it.
 */
public class PhotoPuzzleActivity extends MBaseActivity {
    private static final int MIN_COUNT = 2;
    private static final int MAX_COUNT = 9;
    /** Width of the whole puzzle. */
    private static final int WIDTH = 1080;

    private ImageView mPreview;
    private Bitmap mResult;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_tools_image;
    }

    @Override
    protected void initView() {
        setActionBarTitle("智能拼图");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        getViewById(R.id.btn_pick).setOnClickListener(v ->
                ToolUtils.pickImages(this, MAX_COUNT, WIDTH, this::layout));
        getViewById(R.id.btn_save).setOnClickListener(v -> ToolUtils.save(mContext, mResult));
    }

    private void layout(List<Bitmap> images) {
        int n = images.size();
        // The picker caps the selection at MAX_COUNT but still allows a single image, so the lower
        // bound is checked here.
        if (n < MIN_COUNT || n > MAX_COUNT) {
            MToast.showShort(mContext, "请选择2到9张图片");
            return;
        }
        // For n = 5: cols = ceil(2.24) = 3, rows = (5+2)/3 = 2 and cell = 360. The bitmap is then
        // 1080x720, and the last cell of the second row stays white.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        int cell = WIDTH / cols;
        mResult = Bitmap.createBitmap(cols * cell, rows * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mResult);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < n; i++) {
            // Each image is cropped to its centred square first, so scaling it into the square
            // cell does not stretch it.
            Bitmap square = ToolUtils.centerSquare(images.get(i));
            int left = (i % cols) * cell;
            int top = (i / cols) * cell;
            canvas.drawBitmap(square, null, new Rect(left, top, left + cell, top + cell), null);
        }
        mPreview.setImageBitmap(mResult);
    }
}
