/*
 * Static helpers that read this package's version from PackageManager, share text through the
 * system chooser, and ask for a rating before opening the market page. Every launch from a
 * non-Activity Context adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import com.dravovo.mdroid.R;

/**
 * 应用信息、分享和评分
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode puts versionCodeMajor in the high 32 bits. The int cast keeps only
        // the low 32 bits, the plain versionCode. The result is 0 when the package cannot be
        // found.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // This is an empty string only when the package is not found. The versionName field itself
        // may still be null.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package fields, which is all the version getters
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 用系统分享面板分享一段文字
     */
    public static void showShareDialog(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.mdroid_share_title));
        // A non-Activity Context has no task to start into, and startActivity would throw without
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 询问是否去评分，同意后打开应用市场中本应用的页面
     */
    public static void showAppScoreDialog(Context context) {
        // AlertDialog needs a Context that can show a window, such as an Activity, and an
        // AppCompat theme.
        new AlertDialog.Builder(context)
                .setTitle(R.string.mdroid_tools_score_title)
                .setMessage(R.string.mdroid_tools_score_message)
                .setPositiveButton(R.string.mdroid_tools_score_ok, (dialog, which) -> {
                    dialog.dismiss();
                    openMarket(context);
                })
                .setNegativeButton(R.string.mdroid_tools_score_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static void openMarket(Context context) {
        // The market scheme is handled by whichever store app is installed, using this app's
        // package name as the id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app handles the market URI, startActivity throws ActivityNotFoundException, which
        // is turned into a short toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有安装应用市场
            MToast.showShort(context, R.string.mdroid_tools_score_no_market);
        }
    }
}
