/*
 * Converts between Bitmap and byte arrays. Encoding always produces JPEG, so any transparency in
 * the bitmap is lost.
 */
package com.dravovo.mdroid.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap与字节数组互转
 */
public class BitmapUtils {

    /**
     * 压缩为质量100的JPEG字节(以JFIF头开始，ImageUtils.setDpi改写其中的密度字段)
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of size. The whole image is held in
        // memory.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 解码图片字节，不是图片时返回null
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        // Decodes the full array from offset 0. A null array throws before decoding starts.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
