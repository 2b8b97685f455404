/*
 * Tiles the typed text over a copy of the picked image in rows tilted by 30 degrees, then saves
 * that copy. The pick button stores the decoded image in mSource. save checks for a picture and
 * for non-empty text before drawing.
 */
package com.lormelia.coreocr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;

/**
 * 证件水印: draws the typed text across a picked image, in tilted rows, and saves it.
 */
public class PhotoWaterMarkActivity extends MBaseActivity {

    private ImageView mPreview;
    private EditText mEtText;
    private Bitmap mSource;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_photo_water_mark;
    }

    @Override
    protected void initView() {
        setActionBarTitle("证件水印");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        mEtText = getViewById(R.id.et_text);
        getViewById(R.id.btn_pick).setOnClickListener(v -> ToolUtils.pickImages(this, 1, ToolUtils.MAX_SIDE, images -> {
            mSource = images.get(0);
            mPreview.setImageBitmap(mSource);
        }));
        getViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        String text = mEtText.getText().toString().trim();
        if (mSource == null) {
            MToast.showShort(mContext, "请先选择图片");
            return;
        }
        if (text.isEmpty()) {
            MToast.showShort(mContext, "请输入水印文字");
            return;
        }
        // Drawing happens on a mutable copy, which leaves mSource unmarked, so a second save with
        // other text starts from the clean picture.
        Bitmap result = mSource.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Half-transparent grey stays readable on light and dark pictures.
        paint.setColor(Color.argb(140, 128, 128, 128));
        // Text size follows the longer side. A 2048x1536 picture gets 128 px text with rows every
        // 384 px, and each copy of the text is followed by a 256 px gap.
        paint.setTextSize(Math.max(w, h) / 16f);
        float stepX = paint.measureText(text) + paint.getTextSize() * 2;
        float stepY = paint.getTextSize() * 3;
        Canvas canvas = new Canvas(result);
        // Rows tilted by 30 degrees; the loop covers the corners the rotation brings in.
        canvas.rotate(-30, w / 2f, h / 2f);
        // Starting at -w and -h and running to 2w and 2h spans a region three times the picture in
        // each direction before the rotation is applied.
        for (float y = -h; y < 2 * h; y += stepY) {
            for (float x = -w; x < 2 * w; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        mPreview.setImageBitmap(result);
        ToolUtils.save(mContext, result);
    }
}
