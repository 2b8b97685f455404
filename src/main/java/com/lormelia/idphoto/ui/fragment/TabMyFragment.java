/*
 * Builds the profile tab: a header tinted with the app theme color, a username label, and a list
 * of items that each open a screen, dialog or link when tapped. initView tints the header and
 * wires every click listener through initEvent. initData and the login/logout event both refresh
 * the label through initUser, so it tracks the current login state. The theme event repaints the
 * header and status bar. Both event handlers are EventBus subscribers that run on the main thread
 * because they touch views.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.activity.AboutActivity;
import com.lormelia.idphoto.ui.activity.MyPhotoActivity;
import com.lormelia.idphoto.ui.user.UserInfoActivity;
import com.lormelia.idphoto.ui.user.UserLoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabMyFragment extends BaseFragment {

    @ViewInject(R.id.item_about)
    private MItemView item_about;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.item_zjz)
    private MItemView item_zjz;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.item_share)
    private MItemView item_share;
    @ViewInject(R.id.item_fankui)
    private MItemView item_fankui;
    @ViewInject(R.id.item_sm)
    private MItemView item_sm;
    @ViewInject(R.id.item_xy)
    private MItemView item_xy;
    @ViewInject(R.id.item_theme)
    private MItemView item_theme;
    /**
     * Header container. It is recolored in initView and again in onThemeEvent, so it stays in step
     * with AppData's theme color.
     */
    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;

    public TabMyFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void initView() {
        layout_top.setBackgroundColor(AppData.getThemeColor());
        initEvent();
    }

    @Override
    protected void initData() {
        initUser();
    }

    /**
     * 登录或退出登录后更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MDroidEvent.UserEvent event) {
        initUser();
    }

    /**
     * 更改主题色
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        // The color is read again from AppData instead of from the event, so AppData must already
        // hold the new value when the event arrives.
        int theme = AppData.getThemeColor();
        layout_top.setBackgroundColor(theme);
        setStatusBar(theme);
    }

    private void initEvent() {
        // Avatar and username share one rule, checked at click time rather than at setup: a
        // logged-in user goes to the profile screen, anyone else to login.
        iv_head.setOnClickListener(view -> {
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, UserInfoActivity.class);
            } else {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
        });
        tv_username.setOnClickListener(view -> {
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, UserInfoActivity.class);
            } else {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
        });
        item_zjz.setOnClickListener(view -> {
            Tools.openActivity(mContext, MyPhotoActivity.class);
        });
        item_about.setOnClickListener(view -> {
            Tools.openActivity(mContext, AboutActivity.class);
        });
        item_share.setOnClickListener(view -> {
            String content = getString(R.string.share_content);
            AppUtils.showShareDialog(mContext, content);
        });
        item_fankui.setOnClickListener(view -> {
            AppUtils.showAppScoreDialog(mContext);
        });
        item_sm.setOnClickListener(view -> {
            // The two agreement items differ only in the number passed to PageUtils.openAgreement:
            // 2 here, 1 for item_xy.
            PageUtils.openAgreement(mContext, 2);
        });
        item_xy.setOnClickListener(view -> {
            PageUtils.openAgreement(mContext, 1);
        });

        getViewById(R.id.item_app1).setOnClickListener(view -> {
            openRecommendApp("");
        });
        getViewById(R.id.item_app2).setOnClickListener(view -> {
            openRecommendApp("");
        });
        getViewById(R.id.item_app3).setOnClickListener(view -> {
            openRecommendApp("");
        });
        getViewById(R.id.item_app4).setOnClickListener(view -> {
            openRecommendApp("");
        });
    }

    /**
     * 浏览器打开推广的App
     */
    private void openRecommendApp(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from mContext even when that context
        // is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void initUser() {
        // A logged-in user sees the phone number from the stored user info. Otherwise the label
        // shows a tap-to-login prompt, which fits the click handlers that send users who are not
        // logged in to the login screen.
        tv_username.setText(AppData.isLogin() ? AppData.getMyUserInfo().getPhone() : "点击登录");
    }
}
