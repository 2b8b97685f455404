// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a loaded splash ad. No ad is ever loaded
// here, so nothing implements it.
package com.bytedance.msdk.api.v2.ad.splash;

import android.view.ViewGroup;

import java.util.List;

/**
 * A loaded splash ad.
 */
public interface GMSplashAd {
    /**
     * Descriptions of the ad networks tried while loading.
     */
    List<String> getAdLoadInfoList();

    void showAd(ViewGroup container);
}
