/*
 * Shows a grid of wallpaper thumbnails from ApiImage. The list is fetched once when the view is
 * built, and again each time the empty label is tapped. Each fetch either fills the adapter or
 * shows the label. Each cell loads its thumbnail with Glide over a random placeholder background,
 * and a tap opens the detail screen for that one wallpaper. mAdapter and mTvEmpty are shared by
 * the fetch callbacks and must be assigned before any fetch starts.
 */
package com.lormelia.coreocr.tools;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.coreocr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美图库: a grid of wallpapers from ApiImage; a tap opens the wallpaper's detail.
 */
public class WallPaperActivity extends MBaseActivity {

    private WallPaperAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_wallpaper;
    }

    @Override
    protected void initView() {
        setActionBarTitle("美图库");
        showLeftIcon();
        mTvEmpty = getViewById(R.id.tv_empty);
        mAdapter = new WallPaperAdapter(mContext);
        GridView gridView = getViewById(R.id.mGridView);
        gridView.setAdapter(mAdapter);
        // The empty label doubles as a retry button.
        mTvEmpty.setOnClickListener(v -> getData());
        // Runs last because both callbacks dereference mAdapter and mTvEmpty, which are assigned
        // above.
        getData();
    }

    private void getData() {
        ApiImage.getImageList_Android("", 1, 30, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                // A null list and an empty list are handled alike. The label appears and setList
                // is skipped, so wallpapers shown by an earlier fetch stay in the grid.
                boolean empty = list == null || list.isEmpty();
                mTvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    mAdapter.setList(list);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Only the label changes on an error; the grid keeps what it had, and tapping the
                // label fetches again.
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    class WallPaperAdapter extends CommonListAdapter<ImageInfo> {

        WallPaperAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.ocr_item_wallpaper;
        }

        @Override
        public void getCommonView(ViewHolder holder, ImageInfo item, int position) {
            ImageView imageView = holder.getView(R.id.iv_thumb);
            Glide.with(mContext)
                    .load(item.getThumbMiddle())
                    .placeholder(WallPaperConstants.bgRandom())
                    .into(imageView);
            // The listener is set on every bind, so a reused cell view opens the item it shows now
            // and not the one it showed before.
            holder.getConvertView().setOnClickListener(v -> {
                // openDetail takes a list, and here it gets a one-element list holding just the
                // tapped wallpaper.
                List<ImageInfo> list = new ArrayList<>();
                list.add(item);
                WallPaperUtils.openDetail(mContext, list);
            });
        }
    }
}
