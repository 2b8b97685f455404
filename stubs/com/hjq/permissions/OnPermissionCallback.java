// Stand-in for XXPermissions (com.hjq.permissions): the answer of a permission request.
package com.hjq.permissions;

import java.util.List;

/**
 * onGranted gets the granted permissions (all: every requested one); onDenied the denied ones
 * (never: the system will not ask again, only the settings page can grant them).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
