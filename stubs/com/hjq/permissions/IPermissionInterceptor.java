// Stand-in for XXPermissions (com.hjq.permissions): the hooks around asking the system.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * By default asks the system through a headless fragment and hands the result to the callback;
 * an implementation may override any step.
 */
public interface IPermissionInterceptor {

    /** Asks the system for the permissions (some of them not granted yet). */
    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions) {
        PermissionFragment.beginRequest(activity, permissions, this, callback);
    }

    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                    boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
