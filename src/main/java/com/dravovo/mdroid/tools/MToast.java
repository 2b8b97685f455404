/*
 * Shows toasts: show uses the application-wide Context with a long duration, and the two showShort
 * overloads use the caller's Context.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.Toast;

import com.dravovo.mdroid.MBaseAppData;

/**
 * Toast工具。show不需要Context，用的是MBaseAppData的全局Context
 */
public class MToast {

    public static void show(String msg) {
        // Because the application Context is used, this works from places with no Activity, but
        // only after MBaseAppData has been created.
        Toast.makeText(MBaseAppData.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
