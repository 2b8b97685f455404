package com.lormelia.coreocr.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking, decoding, cropping and saving shared by the tool screens.
 */
public final class ToolUtils {
    /** Longest side a picked image is decoded at. */
    public static final int MAX_SIDE = 2048;

    public interface OnPickListener {
        void onPick(List<Bitmap> images);
    }

    private ToolUtils() {
    }

    /**
     * Opens the gallery for up to max images and hands them on decoded, each sampled down until
     * its longest side is at most maxSide. Nothing is handed on when the user cancels; an image
     * that cannot be decoded is refused with a toast.
     */
    public static void pickImages(Activity activity, int max, int maxSide, OnPickListener listener) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(max)
                .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(false)
                .isSingleDirectReturn(true)
                .compress(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        List<Bitmap> images = new ArrayList<>();
                        for (LocalMedia media : result) {
                            Bitmap bmp = load(activity, media.getPath(), maxSide);
                            if (bmp == null) {
                                MToast.showShort(activity, "图片读取失败");
                                return;
                            }
                            images.add(bmp);
                        }
                        listener.onPick(images);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Decodes a file path or content uri, halving it while its longest side is over maxSide (never
     * scaled up). Null when it cannot be read.
     */
    private static Bitmap load(Context ctx, String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(ctx, path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(ctx, path, options);
    }

    private static Bitmap decode(Context ctx, String path, BitmapFactory.Options options) {
        Uri uri = Uri.parse(path);
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(path)
                : ctx.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest centred square of the image.
     */
    public static Bitmap centerSquare(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
    }

    /**
     * Saves the image to the album and tells the user how it went.
     */
    public static void save(Context ctx, Bitmap bmp) {
        if (bmp == null) {
            MToast.showShort(ctx, "请先选择图片");
            return;
        }
        if (ImageUtils.saveToAlbum(ctx, bmp) == null) {
            MToast.showShort(ctx, "保存失败");
            return;
        }
        MToast.showShort(ctx, "已保存到相册");
    }
}
