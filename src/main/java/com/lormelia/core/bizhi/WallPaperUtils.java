package com.lormelia.core.bizhi;

import android.content.Context;
import android.content.Intent;

import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸页面跳转
 */
public class WallPaperUtils {

    /**
     * Opens the detail screen on the first of the wallpapers; the others are a swipe away.
     */
    public static void openDetail(Context context, List<ImageInfo> list) {
        Intent intent = new Intent(context, WallPaperDetailActivity.class);
        intent.putExtra("list", new ArrayList<>(list));
        context.startActivity(intent);
    }
}
