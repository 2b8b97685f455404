/*
 * Shows the avatars fetched through ApiHead in a grid and opens PhotoHeadActivity for the one
 * tapped. getData runs once from initView and again each time the empty label is tapped. Its
 * callback fills HeadAdapter and decides whether the label shows.
 */
package com.lormelia.core.bizhi.head;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;

import java.util.List;

/**
 * 头像库: the avatar grid from ApiHead; an avatar opens PhotoHeadActivity with its "path".
 * Without avatars (or on an error) a label shows, and tapping it loads again.
 */
public class HeadActivity extends MBaseActivity {
    /**
     * A single request with skip 0 fetches at most this many avatars, and no further pages are
     * requested.
     */
    private static final int LIMIT = 500;
    private TextView tv_empty;
    private HeadAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bizhi_activity_head;
    }

    @Override
    protected void initView() {
        setActionBarTitle("头像库");
        showLeftIcon();
        GridView gridView = findViewById(R.id.grid_head);
        tv_empty = findViewById(R.id.tv_empty);
        mAdapter = new HeadAdapter(mContext);
        gridView.setAdapter(mAdapter);
        tv_empty.setOnClickListener(v -> getData());
        getData();
    }

    private void getData() {
        // The label is hidden before the request so that a retry does not leave it showing while
        // the list loads.
        tv_empty.setVisibility(View.GONE);
        ApiHead.getHeadList(0, LIMIT, 0, new ApiDataCallback<List<TouXiangInfo>>() {
            @Override
            public void onSuccess(List<TouXiangInfo> list) {
                mAdapter.setList(list);
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                // On error the grid keeps whatever list it had, and only the label shows, serving
                // as the tap target for a retry.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    class HeadAdapter extends CommonListAdapter<TouXiangInfo> {

        HeadAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.bizhi_item_head;
        }

        @Override
        public void getCommonView(ViewHolder holder, TouXiangInfo item, int position) {
            ImageView imageView = holder.getView(R.id.iv_head);
            Glide.with(mContext).load(item.thumbUrl).placeholder(WallPaperConstants.bgRandom()).into(imageView);
            // The listener is set on every bind, so a recycled cell opens the item it now shows
            // and not the one it showed before. The same thumbUrl shown in the grid is passed on
            // as path.
            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("path", item.thumbUrl);
                Tools.openActivity(mContext, PhotoHeadActivity.class, bundle);
            });
        }
    }
}
