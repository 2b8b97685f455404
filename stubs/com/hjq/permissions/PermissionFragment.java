// Stand-in for XXPermissions (com.hjq.permissions): the headless fragment that asks the system.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Added to the activity without a view; asks the system once, reports through the interceptor
 * (denied ones first, then granted ones) and removes itself.
 */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private List<String> mPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;

    static void beginRequest(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                             OnPermissionCallback callback) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            // No screen to ask from: what is not granted stays denied.
            List<String> denied = XXPermissions.getDenied(activity, permissions);
            interceptor.deniedPermissions(activity, permissions, denied, false, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = new ArrayList<>(permissions);
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) {
            // Restored after the activity was recreated: the request is gone with the old one.
            detach();
            return;
        }
        requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || mPermissions == null) {
            return;
        }
        Activity activity = requireActivity();
        List<String> all = mPermissions;
        List<String> denied;
        if (grantResults.length == permissions.length && permissions.length > 0) {
            denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        } else {
            // The request was interrupted: report the permissions as they are now.
            denied = XXPermissions.getDenied(activity, all);
        }
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        IPermissionInterceptor interceptor = mInterceptor;
        OnPermissionCallback callback = mCallback;
        mPermissions = null;
        detach();

        if (denied.isEmpty()) {
            interceptor.grantedPermissions(activity, all, granted, true, callback);
            return;
        }
        boolean never = false;
        for (String permission : denied) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                never = true;
                break;
            }
        }
        interceptor.deniedPermissions(activity, all, denied, never, callback);
        if (!granted.isEmpty()) {
            interceptor.grantedPermissions(activity, all, granted, false, callback);
        }
    }

    private void detach() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
