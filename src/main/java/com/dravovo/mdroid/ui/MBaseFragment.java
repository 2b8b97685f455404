package com.dravovo.mdroid.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Base of the app's fragments. Like MBaseActivity, the fragment's layout sits under its own title
 * bar, hidden until used. xUtils is injected into the view, then initView and initData run; while
 * the view exists the fragment is registered on EventBus when it has @Subscribe methods.
 */
public abstract class MBaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;
    private TitleBar mTitleBar;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mdroid_activity_base, container, false);
        ViewGroup content = mRootView.findViewById(R.id.mdroid_content);
        inflater.inflate(getLayoutId(), content, true);
        mTitleBar = new TitleBar(mRootView);
        x.view().inject(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        if (EventBusHelper.hasSubscribers(this, MBaseFragment.class)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public <T extends View> T getViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void setActionBarTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Shows the back icon; tapping it closes the hosting activity.
     */
    public void showLeftIcon() {
        mTitleBar.showLeftIcon(v -> requireActivity().finish());
    }

    public void showRightButton(int drawableId, View.OnClickListener listener) {
        mTitleBar.showRightButton(drawableId, listener);
    }

    /**
     * Paints the hosting activity's status bar.
     */
    public void setStatusBar(int color) {
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        requireActivity().getWindow().setStatusBarColor(color);
    }
}
