/*
 * Starts Activities by class or by class name, adding NEW_TASK for a non-Activity Context through
 * the shared start helper, and offers a typed findViewById.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 常用工具：打开页面、查找控件
 */
public class Tools {

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    /**
     * bundle不为空时作为extras放入Intent
     */
    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /**
     * 按完整类名打开本应用中的页面
     */
    public static void openActivity(Context context, String className) {
        Intent intent = new Intent();
        // setClassName with a Context takes the package from that Context, so only Activities in
        // this app can be reached this way.
        intent.setClassName(context, className);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // 非Activity的Context需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View view, int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment.
        return (T) view.findViewById(id);
    }
}
