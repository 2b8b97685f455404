/*
 * Lists the photo sizes of one category, chosen by the type id in the fragment's arguments, read
 * from DbZjz into a PhotoSizeAdapter. onCreateView inflates the shared recycler layout.
 * onActivityCreated wires the adapter, shows the refresh spinner and loads the list at once.
 * Pull-to-refresh reloads the whole list through the same getList and initData path, which
 * replaces the data and stops the spinner.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.DbZjz;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.adapter.PhotoSizeAdapter;

import java.util.List;

public class PhotoListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mView;
    private LinearLayoutManager layoutManager;
    private int page = 0;

    public static PhotoListFragment newInstance(int typeId) {
        PhotoListFragment fragment = new PhotoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type comes only from the arguments, so instances must be made through newInstance.
        mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        LinearLayout rootView = Tools.getViewById(mView, R.id.root_view);
        // Transparent background so the host activity's background shows through.
        rootView.setBackgroundResource(android.R.color.transparent);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerView = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        mAdapter = new PhotoSizeAdapter();
        mAdapter.openLoadAnimation();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The spinner stays on until initData clears it after the load.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setEnableLoadMore(false);
        getList();
    }

    private void getList() {
        // The query is called directly on the calling thread and its result is bound at once.
        List<PhotoSize> sizes = DbZjz.getList(mContext, mType);
        initData(sizes);
    }

    private PhotoSizeAdapter mAdapter = null;
    private int mType = 0;

    private void initData(List<PhotoSize> sizes) {
        // Replaces all items, so a refresh does not duplicate entries.
        mAdapter.setNewData(sizes);
        mSwipeRefreshLayout.setRefreshing(false);
        // Clears any pending load-more state before load-more is enabled again.
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while the list reloads, then re-enabled by initData.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }
}
