// Stand-in for the maker's ad module (com.lormelia.advert) over the GroMore SDK: the splash ad
// manager. No ad network is reached here, so every load fails with "no ad".
package com.lormelia.advert.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;

/**
 * Loads a splash ad and reports through the load callback (on the main thread). Serves no ad:
 * each load reports onSplashAdLoadFail and {@link #getSplashAd()} stays null.
 */
public class AdSplashManager {
    private static final String TAG = "AdSplashManager";

    private final GMSplashAdLoadCallback mLoadCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdSplashManager(Activity activity, boolean forceLoadBottom,
                           GMSplashAdLoadCallback loadCallback, GMSplashAdListener adListener) {
        mLoadCallback = loadCallback;
    }

    public void loadSplashAd(String adUnitId) {
        mHandler.post(() -> mLoadCallback.onSplashAdLoadFail(
                new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId)));
    }

    /**
     * The loaded ad; always null (no ad is served).
     */
    public GMSplashAd getSplashAd() {
        return null;
    }

    public void printInfo() {
        Log.d(TAG, "no splash ad loaded");
    }

    /**
     * Drops a load still pending.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
