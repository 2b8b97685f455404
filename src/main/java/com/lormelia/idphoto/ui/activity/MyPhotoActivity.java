/*
 * Hosts a new TabDocFragment in the common content frame; it extends MBaseActivity directly, so
 * BaseActivity's login prompt and ad helpers are not available here.
 */
package com.lormelia.idphoto.ui.activity;

import androidx.fragment.app.FragmentManager;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.fragment.TabDocFragment;

public class MyPhotoActivity extends MBaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        TabDocFragment docFragment = new TabDocFragment();
        fm.beginTransaction().replace(R.id.content_frame, docFragment).commit();
    }


}
