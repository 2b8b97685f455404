/*
 * Sets a single compound drawable on one side of a TextView.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * TextView工具
 */
public class TextUtils {

    /**
     * 给TextView设置一个图标
     *
     * @param resId    图标资源
     * @param position 0左 1上 2右 3下
     */
    public static void setDrawable(Context context, TextView tv, int resId, int position) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Drawable[] drawables = new Drawable[4];
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException. The other three slots
        // stay null, which clears any icons already on those sides.
        drawables[position] = drawable;
        // Intrinsic bounds size the drawable from its own width and height.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
