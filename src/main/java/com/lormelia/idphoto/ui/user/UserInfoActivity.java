/*
 * Shows the logged-in user's phone number and numeric user id, and logs out. initView dereferences
 * AppData.getMyUserInfo(), so a user must already be set before this screen opens. Logging out
 * clears the stored user, posts a UserEvent so other screens can update, then closes.
 */
package com.lormelia.idphoto.ui.user;

import android.widget.Button;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息: the logged-in user's phone number and id, and logging out. Opened only when logged in.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Filled by xUtils view injection from the given R.id.
     */
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_user_id)
    private TextView tv_user_id;
    @ViewInject(R.id.btn_logout)
    private Button btn_logout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setActionBarTitle("个人信息");
        showLeftIcon();
        UserInfo user = AppData.getMyUserInfo();
        tv_phone.setText(user.getPhone());
        // String.valueOf turns the id into text, since setText given a number would take it as a
        // string resource id.
        tv_user_id.setText(String.valueOf(user.getUserId()));
        btn_logout.setOnClickListener(v -> logout());
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Cleared before the event is posted, so subscribers that read AppData already see no
        // user.
        AppData.setMyUserInfo(null);
        EventBus.getDefault().post(new MDroidEvent.UserEvent());
        finish();
    }
}
