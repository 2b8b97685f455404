/*
 * Full-screen portrait launch screen that gates startup on the user agreement, records the app
 * version, then either shows a splash ad or goes straight to MainActivity. If the
 * "sp_key_user_agree" preference is false, initView shows the agreement dialog and waits for an
 * AgreementEvent on the main thread. Accepting stores the flag, initializes AppData and runs
 * initData after 300 ms; declining finishes and exits the process. showAd decides by the network
 * check and a cached or fetched ad-params flag. A load failure, show failure, skip or dismiss each
 * ends in showMainActivity, which finishes this screen.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.ParamsInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseFullActivity;
import com.lormelia.advert.manager.AdSplashManager;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.api.ApiParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开屏广告界面
 */
public class SplashActivity extends MBaseFullActivity {


    /**
     * Installed version code, filled in by initData and compared with the stored one.
     */
    private int curVerCode = 0;
    private boolean isAgree = false;
    boolean isFirstBoot = false;
    protected Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // Without a stored agreement nothing else starts until onAgreementEvent arrives.
        isAgree = PrefsUtil.getBoolean("sp_key_user_agree", false);
        if (isAgree) {
            initData();
        } else {
            PageUtils.showAgreementDialog(mContext, true, true);
        }
    }

    private AdSplashManager mAdSplashManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only once showSplashAd has run; destroying it here ties the ad's
        // lifetime to this screen.
        if (mAdSplashManager != null) {
            mAdSplashManager.destroy();
        }
    }

    /**
     * 初始化数据,包括判断是否为首次启动，并记录下应用版本号
     */
    private void initData() {
        //判断是不是首次启动该版本
        isFirstBoot = PrefsUtil.getBoolean("sp_key_firstboot", true);
        // Stored version, 0 when none has been saved yet.
        int verCode = PrefsUtil.getInt("sp_key_vercode", 0);
        curVerCode = AppUtils.getVersionCode(this);
        // Saves the version when the app is newer or on first boot. For example, stored 5 and
        // current 6 stores 6 and clears the first-boot flag. isFirstBoot still holds the value
        // read before clearing.
        if (curVerCode > verCode || isFirstBoot) {
            PrefsUtil.setInt("sp_key_vercode", curVerCode);
            PrefsUtil.setBoolean("sp_key_firstboot", false);
        }
        showAd();
    }

    private void showMainActivity() {
        Tools.openActivity(mContext, MainActivity.class);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(MDroidEvent.AgreementEvent event) {
        if (event.isAgree()) {
            isAgree = true;
            PrefsUtil.setBoolean("sp_key_user_agree", true);
            AppData.getInstance().init();
            // Delays initData by 300 ms after accepting, once AppData has been initialized.
            new Handler().postDelayed(() -> initData(), 300);
        } else {
            finish();
            // Declining the agreement ends the process instead of continuing without consent.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back and Home are consumed so these keys cannot leave the splash; all other keys go
            // to the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private FrameLayout mSplashContainer;
    private GMSplashAdListener mSplashAdListener;
    private static final String TAG = "SplashActivity";
    private boolean mForceLoadBottom = true;

    public void showSplashAd() {
        // Container the loaded ad is rendered into by onSplashAdLoadSuccess.
        mSplashContainer = getViewById(R.id.splash_container);
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail");
                showMainActivity();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                showMainActivity();
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");
                showMainActivity();
            }
        };

        // 创建开屏广告管理类
        mAdSplashManager = new AdSplashManager(this, mForceLoadBottom,
                new GMSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        Log.d(TAG, adError.message);
                        Log.e(TAG, "load splash ad error : " + adError.code + ", " +
                                adError.message);
                        // Load details are logged only when the manager already holds a splash ad
                        // object.
                        if (mAdSplashManager.getSplashAd() != null) {
                            Log.d(TAG, "ad load infos: " + mAdSplashManager.getSplashAd().getAdLoadInfoList());
                        }
                        showMainActivity();
                    }


                    @Override
                    public void onSplashAdLoadSuccess() {
                        Log.e(TAG, "load splash ad success ");
                        mAdSplashManager.printInfo();
                        // After a successful load the ad is shown in the container; from then on
                        // mSplashAdListener drives navigation through skip, dismiss or show
                        // failure.
                        mAdSplashManager.getSplashAd().showAd(mSplashContainer);
                    }

                    @Override
                    public void onAdLoadTimeout() {

                    }
                }, mSplashAdListener);

        if (mAdSplashManager != null) {
            mAdSplashManager.loadSplashAd(MBaseConstants.Ad_Splash_AdID);
        }
    }

    /**
     * 显示广告
     */
    public void showAd() {
        // Without a network the ad step is skipped entirely.
        if (!NetUtils.isNetworkAvailable(this)) {
            showMainActivity();
        } else {
            // A cached true flag shows the ad without asking the server; otherwise the params are
            // fetched and the result is cached.
            if (AppData.getHuaWeiParams()) {
                showSplashAd();
            } else {
                ApiParams.getParamsInfo(MBaseConstants.Ad_Params, new ApiDataCallback<ParamsInfo>() {
                    @Override
                    public void onSuccess(ParamsInfo paramsInfo) {
                        // The server params decide; caching true lets later launches skip this
                        // request.
                        if (paramsInfo.isShow(mContext)) {
                            AppData.setHuaWeiParams(true);
                            showSplashAd();
                        } else {
                            AppData.setHuaWeiParams(false);
                            showMainActivity();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A request error counts as "don't show", and the flag stays false so the
                        // next launch asks again.
                        AppData.setHuaWeiParams(false);
                        showMainActivity();
                    }
                });
            }
        }
    }
}
