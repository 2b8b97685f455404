/*
 * Loads an image from a URL, a path or a content address into an ImageView through Glide.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide加载图片
 */
public class GlideUtils {

    /**
     * 加载网址、文件路径或file://、content://地址的图片
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the Context's lifecycle, so a load started from an
        // Activity stops when that Activity is destroyed.
        Glide.with(context).load(url).into(imageView);
    }
}
