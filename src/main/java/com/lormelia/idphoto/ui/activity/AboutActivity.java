/*
 * Shows the about page: the version row's subtitle is "v" followed by the app's version name, and
 * two rows open agreement pages through PageUtils.openAgreement, passing 1 for item_agreement and
 * 2 for item_policy.
 */
package com.lormelia.idphoto.ui.activity;

import android.view.View;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.idphoto.R;

import org.xutils.view.annotation.Event;

public class AboutActivity extends BaseActivity {

    private MItemView item_ver, item_agreement, item_policy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setActionBarTitle("关于我们");
        showLeftIcon();
        item_ver = getViewById(R.id.item_ver);
        item_ver.setSubTitleText("v" + AppUtils.getVersionName(mContext));
        item_agreement = getViewById(R.id.item_agreement);
        item_policy = getViewById(R.id.item_policy);
        // Runs only after the three getViewById calls, because the listeners are set on
        // item_agreement and item_policy.
        initEvent();
    }

    private void initEvent() {
        item_agreement.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 1);
        });
        item_policy.setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 2);
        });
    }


    @Event(R.id.btn_help)
    private void onHelpClick(View view) {
    }

}
