/*
 * Writes verbose log lines under one fixed tag.
 */
package com.dravovo.mdroid.tools;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "mdroid";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
