package com.dravovo.mdroid.ui;

import android.view.WindowManager;

/**
 * A full-screen MBaseActivity: the page's layout alone, without the title bar or the status bar,
 * and no swipe back. The other hooks (xUtils, EventBus, dialogs, ads) are the same.
 */
public abstract class MBaseFullActivity extends MBaseActivity {

    @Override
    protected void initContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        setSwipeBackEnable(false);
    }
}
