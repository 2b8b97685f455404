/*
 * Saves Bitmaps into the public DCIM directory under a timestamp name and makes images visible to
 * the gallery, either by asking the media scanner to scan a path or by inserting a MediaStore row
 * and broadcasting a scan intent. saveToAlbum deletes a failed file and scans only after a
 * successful write. setDpi rewrites bytes of the bitmap's encoded form and decodes it again.
 */
package com.dravovo.mdroid.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 保存图片到图库
     *
     * @param mContext
     * @param bmp
     * @return 图片路径
     */
    public static String saveToAlbum(Context mContext, Bitmap bmp) {
        // An empty postfix selects JPEG.
        return saveToAlbum(mContext, bmp, "");
    }

    /**
     * 保存图片到图库
     *
     * @param mContext
     * @param bmp
     * @param postfix  例如png
     * @return 图片路径, or null when nothing was written
     */
    public static String saveToAlbum(Context mContext, Bitmap bmp, String postfix) {

        // The name is the current time in milliseconds plus an extension; postfix "PNG" or "png"
        // switches to .png, and any other value, including null, keeps .jpg.
        String strFileName = System.currentTimeMillis() + ".jpg";
        if (postfix != null && postfix.toLowerCase().equals("png")) {
            strFileName = System.currentTimeMillis() + ".png";
        }

        File sdFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(sdFile, strFileName);
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(file);
            // The name is digits plus an extension, so this test sees only the extension chosen
            // above. Quality 90 affects JPEG only, since PNG is lossless.
            if (strFileName.contains("png")) {
                saved = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } else {
                saved = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

            fos.flush();


        } catch (FileNotFoundException e) {
            // saved stays false here, so the code after finally deletes the file and returns null.
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            saved = false;
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        // A write or compress failure is logged and answers null, with no file left and no scan.
        if (!saved) {
            file.delete();
            return null;
        }
        String path = file.getAbsolutePath();
        notifyScanMediaData(mContext, path);
        return path;
    }

    /**
     * 设置dpi
     *
     * @param bitmap
     * @param dpi
     *
     * @return
     */
    public static Bitmap setDpi(Bitmap bitmap, int dpi) {

        // Encodes the bitmap with BitmapUtils, overwrites bytes 13 to 17 and decodes the result;
        // for dpi 300 the high byte is 1 and the low byte 44, each written twice. Any exception,
        // such as an encoded array shorter than 18 bytes, gives null.
        byte[] data;
        Bitmap scaledBitmap = null;
        try {
            data = BitmapUtils.Bitmap2Bytes(bitmap);
            data[13] = 1;
            data[14] = (byte) (dpi >> 8);
            data[15] = (byte) (dpi & 0xff);
            data[16] = (byte) (dpi >> 8);
            data[17] = (byte) (dpi & 0xff);
            scaledBitmap = BitmapUtils.Bytes2Bimap(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * 让相片出现在相册中
     * @param c        Context
     * @param filePath 图片路径
     */
    public static void notifyScanMediaData(Context c, String filePath) {
        // 让刚才生成的图像出现在相册
        MediaScannerConnection.scanFile(c, new String[]{filePath}, null,
                (path, uri) -> Log.v("grokkingandroid",
                        "file " + path + " was scanned seccessfully: " + uri));

    }

    /**
     * 让相片出现在相册中
     * @param c     Context
     * @param photo 图片文件
     */
    public static void notifyInertMediaImage(Context c, File photo) {
        // Inserts a row for the file first, then broadcasts a scan intent carrying the new content
        // URI rather than a file URI.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        Uri uri = c.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        mediaScanIntent.setData(uri);
        c.sendBroadcast(mediaScanIntent);

    }
}
