/*
 * Reads and writes one private SharedPreferences file through the application Context held by
 * MBaseAppData. Writes use apply, so the new value can be read at once from memory while the disk
 * write finishes in the background.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovo.mdroid.MBaseAppData;

/**
 * SharedPreferences读写，用MBaseAppData的全局Context，所以只能在Application.onCreate之后调用
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "mdroid_prefs";

    private static SharedPreferences getPrefs() {
        // This is looked up on every call. Android caches SharedPreferences by name, so each call
        // returns the same object.
        return MBaseAppData.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never set reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply does not block the calling thread, and no result is returned.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回null
     */
    public static String getString(String key) {
        // Null marks a key that was never saved. Storing a null value through setString removes
        // the key.
        return getPrefs().getString(key, null);
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
