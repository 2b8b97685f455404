/*
 * Encodes the typed text as a QR code with ZXing and copies the bit matrix into a black-and-white
 * ARGB bitmap. The result is shown in the preview and, from the save button, passed to
 * ToolUtils.save. Both buttons go through create, so saving always encodes the current text again
 * rather than reusing an earlier preview.
 */
package com.lormelia.coreocr.tools.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lormelia.coreocr.R;
import com.lormelia.coreocr.tools.ToolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码制作: makes a QR code of the typed text, shows it and saves it.
 */
public class CreateQRCode extends MBaseActivity {
    /**
     * Requested width and height, in pixels, of the encoded matrix.
     */
    private static final int SIZE = 600;

    private ImageView mPreview;
    private EditText mEtText;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_create_qrcode;
    }

    @Override
    protected void initView() {
        setActionBarTitle("二维码制作");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        mEtText = getViewById(R.id.et_text);
        getViewById(R.id.btn_create).setOnClickListener(v -> create());
        getViewById(R.id.btn_save).setOnClickListener(v -> {
            // Saving re-encodes, so the saved image matches the text even if it was edited after
            // the last Create. A null result has already shown its toast.
            Bitmap qr = create();
            if (qr != null) {
                ToolUtils.save(mContext, qr);
            }
        });
    }

    /** Shows and returns the QR code of the typed text; null (with a toast) when there is none. */
    private Bitmap create() {
        String text = mEtText.getText().toString();
        // Text that is only whitespace counts as empty; any other text is encoded untrimmed.
        if (text.trim().isEmpty()) {
            MToast.showShort(mContext, "请输入二维码内容");
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text such as Chinese encode correctly, and MARGIN sets the quiet
        // zone to two modules around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            MToast.showShort(mContext, "内容过长，无法生成二维码");
            return null;
        }
        // Dimensions are read from the matrix, not from SIZE, because ZXing returns a larger
        // matrix when the code plus its margin needs more than the requested pixels.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: with w = 600, the module at x = 5, y = 2 lands at index 2 *
                // 600 + 5 = 1205.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        mPreview.setImageBitmap(qr);
        return qr;
    }
}
