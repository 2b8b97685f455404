/*
 * Lists the photo documents saved in the cloud in a pull-to-refresh RecyclerView. Every refresh
 * path goes through onRefresh: the swipe gesture, initData, a tap on the empty view, and a
 * PhotoDocEvent posted on the event bus. onRefresh turns the spinner on and asks ApiPhotoDoc for
 * the whole list. Each outcome then turns the spinner off. A non-empty list replaces the rows,
 * while no network, an empty list or an error shows the shared empty view with a hint.
 */
package com.lormelia.idphoto.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.model.PhotoDoc;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.adapter.PhotoDocAdapter;
import com.lormelia.idphoto.api.ApiPhotoDoc;
import com.lormelia.idphoto.event.PhotoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabDocFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private PhotoDocAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private int skip = 0;
    private int size = 30;
    private LinearLayoutManager layoutManager;

    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("照片库");
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerView = getViewById(R.id.rv_list);

        // Inflated once against the list's parent for layout params but not attached; getData and
        // showEmpty reuse it and only change its text, and tapping it retries the load.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty,
                (ViewGroup) mRecyclerView.getParent(), false);
        mEmptyView.setOnClickListener(v -> onRefresh());

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 10, getResources().getColor(R.color.main_bg)));
        mAdapter = new PhotoDocAdapter();
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    /**
     * Runs on the main thread, so it may touch the adapter and the spinner directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDocEvent(PhotoEvent.PhotoDocEvent event) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off only by getData's offline branch or by its request
        // callbacks.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }

    private void getData() {
        // Offline, rows from an earlier load stay in the adapter and only the empty view and hint
        // are set, unlike showEmpty, which clears the rows first.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
            textView.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }

        ApiPhotoDoc.getPhotoList(mContext, new ApiDataCallback<List<PhotoDoc>>() {
            @Override
            public void onSuccess(List<PhotoDoc> list) {

                // A null result is handled the same way as an empty one.
                if (list == null || list.size() <= 0) {
                    showEmpty();
                } else {
                    mAdapter.setNewData(list);
                    mRecyclerView.setAdapter(mAdapter);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                showEmpty();
            }
        });

    }

    /**
     * Also used for request errors, so the error code and message are never shown. Rows of an
     * earlier load are dropped.
     */
    private void showEmpty() {
        mAdapter.setNewData(new ArrayList<>());
        mAdapter.setEmptyView(mEmptyView);
        TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
        textView.setText("云端没有保存证件");
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

}
