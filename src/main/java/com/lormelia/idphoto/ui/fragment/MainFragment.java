/*
 * Hosts the three bottom tabs and switches their fragments inside content_frame using the child
 * fragment manager. initView creates all three fragments but places only the home one.
 * changeTabFragment hides the current fragment, adds the next one on first use and shows it, so
 * each tab keeps its state after it has been visited. Index 0, 1 and 2 line up across fragments,
 * mTabs and the click handler, with currentTabIndex as the shared selection. Tab colors come from
 * changeTabsTheme, which reruns with a fresh theme color when a ThemeEvent arrives.
 */
package com.lormelia.idphoto.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class MainFragment extends MBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_tab_home)
    private TextView btn_tab_home;
    @ViewInject(R.id.btn_tab_doc)
    private TextView btn_tab_doc;
    @ViewInject(R.id.btn_tab_user)
    private TextView btn_tab_user;


    /**
     * Starts at 0 to match the home fragment that initView places first.
     */
    private int currentTabIndex = 0;// 当前选择的下表
    private TabMyFragment mTabMyFragment;// 个人中心fragment
    private TextView[] mTabs;
    private Fragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mTabHomeFragment = new TabHomeFragment();
        mTabMyFragment = new TabMyFragment();
        mTabFoundFragment = new TabFoundFragment();

        // Order must match mTabs and the indices used in onClick.
        fragments = new Fragment[]{mTabHomeFragment, mTabFoundFragment, mTabMyFragment};

        fragmentManager = getChildFragmentManager();

        // Only the home fragment is placed up front; the others are added on first selection.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mTabHomeFragment)
                .commit();

        mTabs = new TextView[3];
        mTabs[0] = btn_tab_home;
        mTabs[1] = btn_tab_doc;
        mTabs[2] = btn_tab_user;

        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);

        initTabsData();
    }

    private void initTabsData() {
        // The theme color is read on every call, so a ThemeEvent picks up the new color.
        mSelectColor = AppData.getThemeColor();
        changeTabsTheme();
    }

    private FragmentManager fragmentManager;

    private TabHomeFragment mTabHomeFragment; // 首页

    private TabFoundFragment mTabFoundFragment;// 发现

    int mSelectColor;
    /**
     * Fixed gray for unselected tabs; only the selected color follows the theme.
     */
    int mNormalColor = Color.parseColor("#989898");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 选中tab
     *
     * @param nextIndex 要切换到的tab下表
     */
    public void changeTabFragment(int nextIndex) {
        // Reselecting the current tab does nothing, so no empty transaction is committed.
        if (nextIndex == currentTabIndex) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragments[currentTabIndex]);
        // The isAdded check keeps a fragment from being added twice; after its first visit it is
        // only hidden and shown.
        if (!fragments[nextIndex].isAdded()) {
            transaction.add(R.id.content_frame, fragments[nextIndex]);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of losing it on restore.
        transaction.show(fragments[nextIndex]).commitAllowingStateLoss();
        // Updated only after the transaction, because hide needed the old index.
        currentTabIndex = nextIndex;
        changeTabsTheme();
    }

    private void changeTabsTheme() {
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                mTabs[i].setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_home:
                changeTabFragment(0);
                break;
            case R.id.btn_tab_doc:
                changeTabFragment(1);
                break;
            case R.id.btn_tab_user:
                changeTabFragment(2);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        initTabsData();
    }
}
