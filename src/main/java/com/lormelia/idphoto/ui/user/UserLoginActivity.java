package com.lormelia.idphoto.ui.user;

import android.widget.Button;
import android.widget.EditText;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

/**
 * 手机号登录: the user with that phone number in the Bmob user table, or a new one with the next
 * user id. The user is kept with AppData.setMyUserInfo and a UserEvent tells the other screens.
 */
public class UserLoginActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.btn_login)
    private Button btn_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        setActionBarTitle("登录");
        showLeftIcon();
        btn_login.setOnClickListener(v -> login());
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            MToast.showShort(mContext, "请输入手机号");
            return;
        }
        showLoadingDialog();
        BmobQuery<UserInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("phone", phone);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e != null) {
                    onError(e);
                } else if (!list.isEmpty()) {
                    onLogin(list.get(0));
                } else {
                    register(phone);
                }
            }
        });
    }

    /**
     * Adds the user with the next user id: the largest one so far plus 1, or 1 for the first user.
     */
    private void register(String phone) {
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // The newest users come first, so the largest id is among them even past the 500 limit.
        query.order("-createdAt");
        query.setLimit(500);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e != null) {
                    onError(e);
                    return;
                }
                int userId = 1;
                for (UserInfo info : list) {
                    if (info.getUserId() != null && info.getUserId() >= userId) {
                        userId = info.getUserId() + 1;
                    }
                }
                UserInfo user = new UserInfo();
                user.setPhone(phone);
                user.setUserId(userId);
                user.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        if (e != null) {
                            onError(e);
                        } else {
                            onLogin(user);
                        }
                    }
                });
            }
        });
    }

    private void onLogin(UserInfo user) {
        closeLoadingDialog();
        AppData.setMyUserInfo(user);
        EventBus.getDefault().post(new MDroidEvent.UserEvent());
        MToast.showShort(mContext, "登录成功");
        finish();
    }

    private void onError(BmobException e) {
        closeLoadingDialog();
        MToast.showShort(mContext, "登录失败:" + e.getMessage());
    }
}
