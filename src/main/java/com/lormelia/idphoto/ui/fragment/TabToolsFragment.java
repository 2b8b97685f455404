/*
 * Builds the tools tab from three grids of tool tiles and a banner. initData gives each grid its
 * own ToolsItemAdapter, fills it from getTools1, getTools2 or getTools3, attaches it, and then
 * sets up the banner. Each tool is a MenuParamInfo holding an icon, a "title-subtitle" label, the
 * target Activity's class name and a card color. The adapter shows only the title part and opens
 * the class name on click. The second grid drops from four tiles to two when a channel-and-flag
 * check hides the puzzle and wallpaper tools.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.widget.GridView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.BannerLayout;
import com.lormelia.core.bizhi.head.HeadActivity;
import com.lormelia.core.bizhi.head.PhotoHeadActivity;
import com.lormelia.coreocr.tools.LongImageActivity;
import com.lormelia.coreocr.tools.PhotoChangeBgActivity;
import com.lormelia.coreocr.tools.PhotoPuzzleActivity;
import com.lormelia.coreocr.tools.PhotoSizeActivity;
import com.lormelia.coreocr.tools.PhotoWaterMarkActivity;
import com.lormelia.coreocr.tools.WallPaperActivity;
import com.lormelia.coreocr.tools.avatar.MakeAvatarActivity;
import com.lormelia.coreocr.tools.ninegrid.NinePhotoActivity;
import com.lormelia.coreocr.tools.qrcode.CreateQRCode;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TabToolsFragment extends BaseFragment {

    @ViewInject(R.id.mGridView1)
    private GridView mGridView1;
    @ViewInject(R.id.mGridView2)
    private GridView mGridView2;
    @ViewInject(R.id.mGridView3)
    private GridView mGridView3;
    @ViewInject(R.id.banner)
    private BannerLayout banner;

    /**
     * One adapter per grid, matched by number.
     */
    private ToolsItemAdapter adapter1, adapter2, adapter3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_tools;
    }

    @Override
    protected void initView() {
        setActionBarTitle("小工具");
    }

    @Override
    protected void initData() {
        // Each grid follows the same order: build the adapter, hand it its list, then attach it to
        // the grid.
        adapter1 = new ToolsItemAdapter(mContext);
        adapter1.setList(getTools1());
        mGridView1.setAdapter(adapter1);
        adapter2 = new ToolsItemAdapter(mContext);
        adapter2.setList(getTools2());
        mGridView2.setAdapter(adapter2);
        adapter3 = new ToolsItemAdapter(mContext);
        adapter3.setList(getTools3());
        mGridView3.setAdapter(adapter3);
        initBanner();
    }

    private void initBanner() {
        // Looks the banner up again by id, so the field is replaced by whatever view carries that
        // id in the fragment's layout.
        banner = getViewById(R.id.banner);
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.ad_44);
        list.add(R.drawable.ad_44);
        // Both entries are the same drawable resource id, so the banner cycles through two
        // identical slides.
        banner.setViewRes(list);
        // The position is ignored, so every slide opens the avatar-making screen.
        banner.setOnBannerItemClickListener(position -> {
            Tools.openActivity(mContext, MakeAvatarActivity.class);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every item within one grid shares a single card color, which sets the grids apart visually.
     * Here it is #e4f0fe, grid 2 uses #e7f7fb and grid 3 uses #fbecec.
     */
    private List<MenuParamInfo> getTools1() {
        List<MenuParamInfo> list = new ArrayList<>();
        // Argument order, matching the adapter's getters: icon resource (getId), "title-subtitle"
        // label (getName), Activity class name (getValue), card color (getColor).
        list.add(new MenuParamInfo(R.drawable.ic_tools_size, "尺寸修改-智能缩放图片", PhotoSizeActivity.class.getName(), Color.parseColor("#e4f0fe")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_huandi, "证件换底-给证件换底色", PhotoChangeBgActivity.class.getName(), Color.parseColor("#e4f0fe")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_water, "证件水印-给证件加水印", PhotoWaterMarkActivity.class.getName(), Color.parseColor("#e4f0fe")));
        return list;
    }

    private List<MenuParamInfo> getTools2() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo(R.drawable.ic_tools_long_img, "长图拼接-同时支持20张高清图", LongImageActivity.class.getName(), Color.parseColor("#e7f7fb")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_qr_create, "二维码制作-制作有趣的二维码", CreateQRCode.class.getName(), Color.parseColor("#e7f7fb")));
        boolean huaWeiPolicy = AppData.getHuaWeiParams();
        // True only when APPCHANNEL equals the lower-cased value of UMENG_CHANNEL.huawei and
        // AppData.getHuaWeiParams() returns false. On that channel with the flag false, this grid
        // holds 2 tiles. On any other channel, or with the flag true, it holds 4.
        boolean isAllReleaseDevices = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase()) && !huaWeiPolicy;
        if (!isAllReleaseDevices) {
            list.add(new MenuParamInfo(R.drawable.ic_tools_pt, "智能拼图-多种拼图模板", PhotoPuzzleActivity.class.getName(), Color.parseColor("#e7f7fb")));
            list.add(new MenuParamInfo(R.drawable.ic_tools_bizhi, "美图库-百万高清手机壁纸", WallPaperActivity.class.getName(), Color.parseColor("#e7f7fb")));
        }
        return list;
    }

    private List<MenuParamInfo> getTools3() {
        List<MenuParamInfo> list = new ArrayList<>();
        // Grid 3 keeps a fixed three tiles and has no channel check, unlike grid 2.
        list.add(new MenuParamInfo(R.drawable.ic_tools_head, "头像制作-自定义编辑图片", MakeAvatarActivity.class.getName(), Color.parseColor("#fbecec")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_wx, "头像库-头像素材", PhotoHeadActivity.class.getName(), Color.parseColor("#fbecec")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_nine, "九宫格切图-微信朋友圈必备工具", NinePhotoActivity.class.getName(), Color.parseColor("#fbecec")));
        return list;
    }

    private List<MenuParamInfo> getTools() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo(R.drawable.ic_tools_wx, "头像生成器-微信头像素材", PhotoHeadActivity.class.getName(), Color.parseColor("#f1e9fe")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_size, "尺寸修改-智能缩放图片", PhotoSizeActivity.class.getName(), Color.parseColor("#e4f0fe")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_huandi, "证件换底-给证件换底色", PhotoChangeBgActivity.class.getName(), Color.parseColor("#c3e4d8")));
        boolean huaWeiPolicy = AppData.getHuaWeiParams();
        boolean isAllReleaseDevices = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase()) && !huaWeiPolicy;
        if (!isAllReleaseDevices) {
            list.add(new MenuParamInfo(R.drawable.ic_tools_water, "证件水印-给证件加水印", PhotoWaterMarkActivity.class.getName(), Color.parseColor("#feeddb")));
            list.add(new MenuParamInfo(R.drawable.ic_tools_pt, "智能拼图-多种拼图模板", PhotoPuzzleActivity.class.getName(), Color.parseColor("#f7dbf7")));
            list.add(new MenuParamInfo(R.drawable.ic_tools_bizhi, "美图库-百万高清手机壁纸", WallPaperActivity.class.getName(), Color.parseColor("#c5edf8")));
        }
        list.add(new MenuParamInfo(R.drawable.ic_tools_qr_create, "个性二维码-制作有趣的二维码", CreateQRCode.class.getName(), Color.parseColor("#b3d8e9")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_long_img, "长图拼接-同时支持20张高清图", LongImageActivity.class.getName(), Color.parseColor("#c6f1de")));

        list.add(new MenuParamInfo(R.drawable.ic_tools_nine, "九宫格切图-微信朋友圈必备工具", NinePhotoActivity.class.getName(), Color.parseColor("#b0f6db")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_head, "头像库-百万头像大全", HeadActivity.class.getName(), Color.parseColor("#f2d6cd")));
        list.add(new MenuParamInfo(R.drawable.ic_tools_head, "自定义头像-百万头像大全", MakeAvatarActivity.class.getName(), Color.parseColor("#f2d6cd")));

        return list;
    }

    /**
     * Inner adapter that binds each MenuParamInfo to a tile showing a short name, an icon and a
     * colored card. Tapping the tile launches the tool.
     */
    class ToolsItemAdapter extends CommonListAdapter<MenuParamInfo> {

        public ToolsItemAdapter(Context mContext) {
            super(mContext);
            // Stores the context and sets mLayoutId to list_item_tools, the row layout that holds
            // the tv_name, icon and mCardView views used in getCommonView.
            this.mContext = mContext;
            this.mLayoutId = R.layout.list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, int position) {
            // Keeps only the text before the first "-", so "尺寸修改-智能缩放图片" shows as "尺寸修改". A label
            // with no "-" appears whole, because split then returns the full string as element 0.
            holder.setText(R.id.tv_name, item.getName().split("-")[0]);
            holder.setImageResource(R.id.icon, item.getId());
            CardView cardView = holder.getView(R.id.mCardView);
            cardView.setCardBackgroundColor(item.getColor());
            // The listener is replaced on every bind, so a reused row view opens the tool of the
            // item it currently shows, not one it showed before.
            holder.getConvertView().setOnClickListener(view -> {
                // getValue holds the Activity class name as a string, so openActivity is called
                // with the name rather than with a Class object.
                Tools.openActivity(mContext, item.getValue().toString());
            });

        }
    }
}
