/*
 * Entry screen: initView puts a new MainFragment into the shared content frame, runs the gated
 * insert ad and initialises OpenCV, setting AppData.openCVLoadered only on success. The static
 * instance points at the latest MainActivity to run initView. A back press within 2000 ms of the
 * previous one finishes the activity and ends the process.
 */
package com.lormelia.idphoto.ui.activity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.fragment.MainFragment;

import org.opencv.android.OpenCVLoader;

import u6e6u6d6u6eb.u6e6u6d6u6eb.u6e6u6d6u6e8.u6e6u6d6u6e6;

public class MainActivity extends BaseActivity {

    private static Boolean isExit = false;
    private long mExitTime = 0;
    public static MainActivity instance = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // mExitTime starts at 0, so the first press always shows the toast; a second press
            // 1500 ms later exits, while one 2500 ms later only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                MToast.showShort(this, "再点击一次退出应用");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        u6e6u6d6u6e6.init(this);
        setEnableSwipe(false);
        instance = this;
        FragmentManager fm = getSupportFragmentManager();
        MainFragment mainFragment = new MainFragment();
        fm.beginTransaction().replace(R.id.content_frame, mainFragment).commit();

        showAd();

        if (OpenCVLoader.initDebug()) {
            L.v("working");
            AppData.openCVLoadered = true;
        } else {
            L.v("not working");
        }
    }

}
