/*
 * Intercepts XXPermissions requests and throttles them per permission list: a list asked for
 * within the last two days is answered from the current grant state without the system dialog, and
 * any other request is timed in SharedPreferences and handed to the library's default flow. Both
 * result methods pass results to the callback and do nothing when it is null.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限拦截器，用于管控权限请求频率
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    /** 权限请求时间记录 */
    private static final String SP_NAME_PERMISSION_REQUEST_TIME_RECORD = "permission_request_time_record";

    @Override
    public void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME_PERMISSION_REQUEST_TIME_RECORD, Context.MODE_PRIVATE);
        // The key is the list's string form, so the same permissions in another order count as a
        // separate request.
        String key = String.valueOf(permissions);
        // 同一组权限两天内只向系统申请一次
        long lastRequestTime = sp.getLong(key, 0);
        // The window is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int. A missing entry
        // reads 0, so a first request always reaches the system.
        if (System.currentTimeMillis() - lastRequestTime <= 2 * 24 * 60 * 60 * 1000) {

            // 获取没有授予的权限
            List<String> deniedPermissionList = XXPermissions.getDenied(activity, permissions);
            // 获取已经授予的权限
            List<String> grantedPermissionList = new ArrayList<>(permissions);
            grantedPermissionList.removeAll(deniedPermissionList);

            // 不再弹出系统申请窗口，直接回调当前的授权结果
            if (!deniedPermissionList.isEmpty()) {
                // With a mixed result, onDenied runs with never set to true and then onGranted
                // runs with all false.
                deniedPermissions(activity, permissions, deniedPermissionList, true, callback);
            }

            if (!grantedPermissionList.isEmpty()) {
                grantedPermissions(activity, permissions, grantedPermissionList, deniedPermissionList.isEmpty(), callback);
            }
            return;
        }

        // 保存这次申请权限的时间
        sp.edit().putLong(key, System.currentTimeMillis()).apply();

        IPermissionInterceptor.super.requestPermissions(activity, callback, permissions);
    }

    /**
     * 权限被授予了
     */
    @Override
    public void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, all);
    }

    /**
     * 权限被拒绝了
     */
    @Override
    public void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedPermissions, never);
    }
}
