/*
 * Base for the app's activities on top of MBaseActivity, adding a login prompt dialog and showAd,
 * which shows the full-screen insert ad only when AppData.getHuaWeiParams() returns true.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.DialogInterface;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.ui.user.UserLoginActivity;

public abstract class BaseActivity extends MBaseActivity {

    //去登录
    public void onLoginDialog() {
        showAlertDialog("您还未登录", "一键登录", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
            // Every button path ends by closing the dialog.
            dialog.dismiss();
        });
    }

    public void showAd() {
        if (AppData.getHuaWeiParams()) {
            showInsertAd();
        }
    }

    private void showInsertAd() {
        showInsertFullAd(this);
    }
}
