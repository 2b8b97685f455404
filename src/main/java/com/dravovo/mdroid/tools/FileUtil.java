/*
 * Reads a text file from assets into one string. An IOException is logged and turned into null.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取assets中的文本文件(UTF-8)，读取失败返回null
     */
    public static String getFileStringFromAssets(Context context, String fileName) {
        // Try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 4096-byte chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
            // chunks still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            L.v("读取assets文件失败: " + fileName + " " + e.getMessage());
            return null;
        }
    }
}
