package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.widget.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Base of the app's screens. The page's layout sits under a title bar that stays hidden until a
 * title, the back icon or a right button is set. xUtils fields and click methods are injected, and
 * the page is registered on EventBus while it lives when it has @Subscribe methods. It also holds
 * the common dialogs, the ad entry points (no ad SDK here: no ad is ever served) and the
 * analytics counter (a log line).
 */
public abstract class MBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected AlertDialog mAlertDialog;
    private Dialog mLoadingDialog;
    private TitleBar mTitleBar;

    /**
     * Swipe back: a drag that starts at the left edge and ends more than a third of the width to
     * the right closes the page.
     */
    private boolean mSwipeBackEnable = true;
    private boolean mSwipeFromEdge = false;
    private float mSwipeDownX;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initContentView();
        x.view().inject(this);
        if (EventBusHelper.hasSubscribers(this, MBaseActivity.class)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    /**
     * Puts the page's layout into the content holder under the title bar and paints the status bar
     * in the theme colour.
     */
    protected void initContentView() {
        setContentView(R.layout.mdroid_activity_base);
        ViewGroup content = findViewById(R.id.mdroid_content);
        getLayoutInflater().inflate(getLayoutId(), content, true);
        mTitleBar = new TitleBar(getWindow().getDecorView());
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    public void setActionBarTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Shows the back icon; tapping it closes the page.
     */
    public void showLeftIcon() {
        mTitleBar.showLeftIcon(v -> finish());
    }

    public void showRightButton(String text, View.OnClickListener listener) {
        mTitleBar.showRightButton(text, listener);
    }

    public void showRightButton(int drawableId, View.OnClickListener listener) {
        mTitleBar.showRightButton(drawableId, listener);
    }

    /**
     * Status bar in the theme colour (MBaseAppData.getThemeColor()).
     */
    public void setStatusBar() {
        setStatusBar(MBaseAppData.getThemeColor());
    }

    public void setStatusBar(int color) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public void setEnableSwipe(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (mSwipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mSwipeFromEdge = ev.getX() < ScreenUtils.dp2px(this, 20);
                    mSwipeDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    int width = getWindow().getDecorView().getWidth();
                    if (mSwipeFromEdge && ev.getX() - mSwipeDownX > width / 3f) {
                        finish();
                    }
                    mSwipeFromEdge = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mSwipeFromEdge = false;
                    break;
            }
        }
        return handled;
    }

    /**
     * Same as the five-argument form with the title "提示".
     */
    public void showAlertDialog(String message, String positive, String negative,
                                DialogInterface.OnClickListener clickCallBack) {
        showAlertDialog("提示", message, positive, negative, clickCallBack);
    }

    /**
     * Empty or null labels fall back to 确定/取消. As in PhotoDocAdapter.showAlertDialog, the
     * positive text goes on the negative button and the negative text on the positive button, so
     * callers check {@code which != DialogInterface.BUTTON_POSITIVE} for the "positive" choice.
     */
    public void showAlertDialog(String title, String message, String positive, String negative,
                                DialogInterface.OnClickListener clickCallBack) {
        if (positive == null || positive.equals("")) {
            positive = getString(R.string.mdroid_ok);
        }
        if (negative == null || negative.equals("")) {
            negative = getString(R.string.mdroid_cancel);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(positive, clickCallBack);
        builder.setPositiveButton(negative, clickCallBack);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * A small "加载中…" dialog; a touch outside does not close it, the back key does.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.mdroid_dialog);
            mLoadingDialog.setContentView(R.layout.mdroid_dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Interstitial ad. No ad SDK is here, so no ad ever loads and nothing is shown.
     */
    public void showInsertFullAd(Activity activity) {
        L.v("no interstitial ad for " + activity.getClass().getSimpleName());
    }

    /**
     * Reward video ad. The stand-in has no video, so it answers onRewardAdLoad(false) at once and
     * onRewardAdLooked/onRewardAdClosed never come.
     */
    public void loadRewardAd() {
        L.v("no reward video ad");
        onRewardAdLoad(false);
    }

    /**
     * @param isHasVideo true when a video was loaded and is being shown
     */
    protected void onRewardAdLoad(boolean isHasVideo) {
    }

    /**
     * The reward video was watched to the end.
     */
    protected void onRewardAdLooked() {
    }

    /**
     * The reward video was closed.
     */
    protected void onRewardAdClosed() {
    }

    /**
     * Analytics event count: written to the log.
     */
    public void UmengCount(String eventId) {
        L.v("UmengCount: " + eventId);
    }
}
