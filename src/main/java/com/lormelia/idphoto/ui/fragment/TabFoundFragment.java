/*
 * Builds the tools tab: a fixed banner, a grid of six tool shortcuts, and two grids of avatar and
 * wallpaper thumbnails fetched from the network. initData creates the three adapters before it
 * wires clicks and calls getData, which starts both fetches when the network is up. Each callback
 * fills its own grid, and only with a non-empty list. The two empty labels double as retry
 * buttons, and onResume fetches again while the avatar grid is still empty. The inner adapters
 * bind items to a shared view holder and open the matching screen on tap.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.BannerLayout;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.head.ApiHead;
import com.lormelia.core.bizhi.head.HeadActivity;
import com.lormelia.core.bizhi.head.PhotoHeadActivity;
import com.lormelia.core.bizhi.head.TouXiangInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.coreocr.tools.LongImageActivity;
import com.lormelia.coreocr.tools.PhotoChangeBgActivity;
import com.lormelia.coreocr.tools.PhotoSizeActivity;
import com.lormelia.coreocr.tools.PhotoWaterMarkActivity;
import com.lormelia.coreocr.tools.WallPaperActivity;
import com.lormelia.coreocr.tools.avatar.MakeAvatarActivity;
import com.lormelia.coreocr.tools.ninegrid.NinePhotoActivity;
import com.lormelia.idphoto.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TabFoundFragment extends BaseFragment {

    private ToolsItemAdapter mToolsItemAdapter;
    @ViewInject(R.id.banner)
    private BannerLayout banner;
    private HeadItemAdapter mHeadItemAdapter;
    private BizhiItemAdapter mBizhiItemAdapter;
    @ViewInject(R.id.mGridView1)
    private GridView mGridView1;
    @ViewInject(R.id.mGridView2)
    private GridView mGridView2;
    @ViewInject(R.id.mGridView3)
    private GridView mGridView3;

    /**
     * Shown when offline and tapped to retry; getData hides them as soon as requests are sent, not
     * when results arrive.
     */
    @ViewInject(R.id.tv_head_empty)
    private TextView tv_head_empty;

    @ViewInject(R.id.tv_bizhi_empty)
    private TextView tv_bizhi_empty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_found;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工具");
    }

    @Override
    protected void initData() {
        initBanner();
        // The tool list is local and set at once; the other two adapters start empty and are
        // filled by getHead and getBizhi.
        mToolsItemAdapter = new ToolsItemAdapter(mContext);
        mToolsItemAdapter.setList(getTools());
        mGridView1.setAdapter(mToolsItemAdapter);
        mHeadItemAdapter = new HeadItemAdapter(mContext);
        mGridView2.setAdapter(mHeadItemAdapter);
        mBizhiItemAdapter = new BizhiItemAdapter(mContext);
        mGridView3.setAdapter(mBizhiItemAdapter);
        initEvent();
        // getData comes last because its callbacks write into mHeadItemAdapter and
        // mBizhiItemAdapter, which must already exist.
        getData();
    }

    private void initEvent() {
        // Each section has two "more" links that open the same list screen, while the avatar maker
        // has its own button.
        mRootView.findViewById(R.id.tv_head_more1).setOnClickListener(v ->
                Tools.openActivity(mContext, HeadActivity.class));
        mRootView.findViewById(R.id.tv_head_more2).setOnClickListener(v ->
                Tools.openActivity(mContext, HeadActivity.class));
        mRootView.findViewById(R.id.tv_bizhi_more1).setOnClickListener(v ->
                Tools.openActivity(mContext, WallPaperActivity.class));
        mRootView.findViewById(R.id.tv_bizhi_more2).setOnClickListener(v ->
                Tools.openActivity(mContext, WallPaperActivity.class));
        mRootView.findViewById(R.id.btn_mark_head).setOnClickListener(v ->
                Tools.openActivity(mContext, MakeAvatarActivity.class));

        getViewById(R.id.btn_bizhi_more).setOnClickListener(v ->
                Tools.openActivity(mContext, WallPaperActivity.class));
        tv_head_empty.setOnClickListener(v ->
                getData());

        tv_bizhi_empty.setOnClickListener(v ->
                getData());
    }

    private void initBanner() {
        banner = getViewById(R.id.banner);
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.ad_44);
        list.add(R.drawable.ad_44);
        banner.setViewRes(list);
        // Both banner images use the same drawable, and every position opens the avatar maker, so
        // position is not read.
        banner.setOnBannerItemClickListener(position -> {
            Tools.openActivity(mContext, MakeAvatarActivity.class);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar grid alone decides whether to refetch, so a wallpaper grid that stayed empty
        // on its own is not reloaded; mHeadItemAdapter is created in initData, which must have run
        // before this call.
        if (mHeadItemAdapter.getCount() == 0) {
            getData();
        }
    }

    private void getData() {
        // Offline, both labels show and neither request is sent, and the grids keep whatever they
        // already hold.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            tv_head_empty.setVisibility(View.VISIBLE);
            tv_bizhi_empty.setVisibility(View.VISIBLE);
            return;
        }
        getHead();
        getBizhi();
        // The labels are hidden right after the requests are sent, so if a request fails or
        // returns nothing they stay hidden and the grid keeps its earlier content.
        tv_head_empty.setVisibility(View.GONE);
        tv_bizhi_empty.setVisibility(View.GONE);
    }


    private void getHead() {
        // The fixed arguments are passed as they stand; errors and empty results are ignored, so
        // the grid keeps its previous items.
        ApiHead.getHeadList(0, 15, 0, new ApiDataCallback<List<TouXiangInfo>>() {
            @Override
            public void onSuccess(List<TouXiangInfo> list) {
                if (list != null && list.size() > 0) {
                    mHeadItemAdapter.setList(list);
                    return;
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    private void getBizhi() {
        // Same pattern as getHead: only a non-empty result replaces the wallpaper grid's items,
        // and errors are dropped silently.
        ApiImage.getImageList_Android("", 1, 15, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                if (list != null && list.size() > 0) {
                    mBizhiItemAdapter.setList(list);
                    return;
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    /**
     * Each name holds a short label and a subtitle joined by a hyphen, and ToolsItemAdapter shows
     * only the part before the first hyphen. The third value is an activity class name that is
     * opened later by name, and the colour becomes the card background.
     */
    private List<MenuParamInfo> getTools() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo(R.drawable.ic_tools_huandi,
                "证件换底-给证件换底色",
                PhotoChangeBgActivity.class.getName(), Color.parseColor("#f2d6cd")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_size,
                "尺寸修改-智能缩放图片",
                PhotoSizeActivity.class.getName(), Color.parseColor("#e4f0fe")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_water,
                "证件水印-给证件加水印",
                PhotoWaterMarkActivity.class.getName(), Color.parseColor("#feeddb")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_long_img,
                "长图拼接-同时支持20张高清图",
                LongImageActivity.class.getName(), Color.parseColor("#c6f1de")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_nine,
                "九宫格切图-微信朋友圈必备工具",
                NinePhotoActivity.class.getName(), Color.parseColor("#b0f6db")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_head,
                "微信头像-制作个性化社交头像",
                MakeAvatarActivity.class.getName(), Color.parseColor("#f7dbf7")));
        return list;
    }

    class ToolsItemAdapter extends CommonListAdapter<MenuParamInfo> {

        public ToolsItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.list_item_tools;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final MenuParamInfo item, final int position) {
            // split("-")[0] yields the whole name when it has no hyphen, so a name without a
            // subtitle still displays.
            holder.setText(R.id.tv_name, item.getName().split("-")[0]);
            holder.setImageResource(R.id.icon, item.getId());
            CardView cardView = holder.getView(R.id.mCardView);
            cardView.setCardBackgroundColor(item.getColor());
            holder.getConvertView().setOnClickListener(v -> {
                // Opens the activity by the class name that getTools stored as the item's value.
                Tools.openActivity(mContext, item.getValue().toString());
            });
        }
    }

    class HeadItemAdapter extends CommonListAdapter<TouXiangInfo> {

        public HeadItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final TouXiangInfo item, final int position) {
            LinearLayout ll = holder.getView(R.id.layout_thumb);
            ViewGroup.LayoutParams lp = ll.getLayoutParams();
            // Forces each avatar cell to 100 dp high, converted to pixels for the current screen;
            // the wallpaper adapter uses the same layout but keeps the layout's own height.
            lp.height = ScreenUtils.dp2px(mContext, 100.0F);
            ll.setLayoutParams(lp);

            ImageView imageView = holder.getView(R.id.iv_thumb);
            // Glide shows the resource chosen by bgRandom until the thumbnail has loaded.
            int random = WallPaperConstants.bgRandom();
            Glide.with(mContext)
                    .load(item.thumbUrl)
                    .placeholder(random)
                    .into(imageView);

            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The detail screen receives the same thumbnail URL used in the grid, under the
                // "path" key.
                bundle.putString("path", item.thumbUrl);
                Tools.openActivity(mContext, PhotoHeadActivity.class, bundle);
            });
        }
    }

    class BizhiItemAdapter extends CommonListAdapter<ImageInfo> {

        public BizhiItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final ImageInfo item, final int position) {
            ImageView imageView = holder.getView(R.id.iv_thumb);
            int random = WallPaperConstants.bgRandom();
            Glide.with(mContext)
                    .load(item.getThumbMiddle())
                    .placeholder(random)
                    .into(imageView);

            holder.getConvertView().setOnClickListener(v -> {
                // openDetail takes a list, so the tapped item is wrapped in a one-element list.
                List<ImageInfo> list = new ArrayList<>();
                list.add(item);
                WallPaperUtils.openDetail(mContext, list);
            });
        }
    }
}
