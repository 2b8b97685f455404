/*
 * Resizes a picked image to a typed pixel size and saves it. The pick button stores the decoded
 * image in mSource. save reads both fields through parsePx, scales mSource and hands the result to
 * ToolUtils.save.
 */
package com.lormelia.coreocr.tools;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;

/**
 * 尺寸修改: resizes a picked image to the typed width and height in px and saves it.
 */
public class PhotoSizeActivity extends MBaseActivity {
    private static final int MAX_PX = 5000;

    private ImageView mPreview;
    private EditText mEtWidth;
    private EditText mEtHeight;
    private Bitmap mSource;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_photo_size;
    }

    @Override
    protected void initView() {
        setActionBarTitle("尺寸修改");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        mEtWidth = getViewById(R.id.et_width);
        mEtHeight = getViewById(R.id.et_height);
        getViewById(R.id.btn_pick).setOnClickListener(v -> ToolUtils.pickImages(this, 1, ToolUtils.MAX_SIDE, images -> {
            // Kept as the source for every later save, so each resize starts from the picked image
            // and not from an earlier result.
            mSource = images.get(0);
            mPreview.setImageBitmap(mSource);
        }));
        getViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        if (mSource == null) {
            MToast.showShort(mContext, "请先选择图片");
            return;
        }
        int width = parsePx(mEtWidth);
        int height = parsePx(mEtHeight);
        // parsePx gives 0 for empty, non-numeric or too large input but returns negative numbers
        // as typed, so both cases are caught by this check.
        if (width <= 0 || height <= 0) {
            MToast.showShort(mContext, "请输入1到" + MAX_PX + "之间的宽和高(px)");
            return;
        }
        // Width and height are applied independently, so the aspect ratio can change: a 1000x800
        // picture saved at 500x500 is stretched.
        Bitmap result = Bitmap.createScaledBitmap(mSource, width, height, true);
        mPreview.setImageBitmap(result);
        ToolUtils.save(mContext, result);
    }

    /** The typed size, or 0 when it is empty, not a number or out of range. */
    private int parsePx(EditText editText) {
        try {
            int px = Integer.parseInt(editText.getText().toString().trim());
            return px <= MAX_PX ? px : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
