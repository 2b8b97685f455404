package com.lormelia.idphoto;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;

import cn.bmob.v3.Bmob;

/**
 * The application. The SDKs start only after the user has accepted the agreement: right after the
 * consent dialog (SplashActivity calls init), or at launch when consent was given before.
 */
public class AppData extends MBaseAppData {

    /**
     * Bmob application key of the cloud store.
     */
    private static final String BMOB_APP_KEY = "lormelia_idphoto";

    /**
     * Set by MainActivity once OpenCV's native library is loaded.
     */
    public static boolean openCVLoadered = false;
    /**
     * The finished photo as JPEG bytes, handed from the make screens to the save screen.
     */
    public static byte[] mMarkBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Same key SplashActivity stores the user's consent under.
        if (PrefsUtil.getBoolean("sp_key_user_agree", false)) {
            init();
        }
    }

    public static AppData getInstance() {
        return (AppData) globalContext;
    }

    /**
     * 同意隐私协议后初始化SDK
     */
    public void init() {
        Bmob.initialize(this, BMOB_APP_KEY);
    }
}
