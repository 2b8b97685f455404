/*
 * Builds the ID photo home tab with a search button, a custom-size popup, a banner, a grid of
 * photo types from Constants.HomePhotoTypeList, and a list of common sizes read from a JSON asset.
 * initData loads that list into mList before anything else, because both the banner click and the
 * list adapter read it. Tapping a type opens PhotoTypeActivity with that type, while the banner
 * and the popup open a size's detail page through PageUtil.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.coreocr.idphoto.model.IdPhotoInfo;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.coreocr.idphoto.model.PhotoSizeTypeInfo;
import com.lormelia.idphoto.Constants;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.adapter.PhotoSizeHomeAdapter;
import com.lormelia.idphoto.photo.util.PageUtil;
import com.lormelia.idphoto.popup.PopupMenuSizeDiy;
import com.lormelia.idphoto.ui.activity.PhotoSearchActivity;
import com.lormelia.idphoto.ui.activity.PhotoTypeActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TabHomeFragment extends BaseFragment {

    private ItemGridAdapter mItemGridAdapter;

    private PhotoSizeHomeAdapter mPhotoSizeHomeAdapter;

    @ViewInject(R.id.mGridView)
    private GridView mGridView;

    @ViewInject(R.id.mListView)
    private MyListView mListView;

    private PopupMenuSizeDiy mPopupMenuSizeDiy;

    /**
     * Filled once in initData from the asset; after a failed parse it is empty, or partly filled,
     * rather than null.
     */
    private List<PhotoSize> mList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_home;
    }

    @Override
    protected void initView() {
        setActionBarTitle("证件");
        showRightButton(R.drawable.navi_search_icon, v -> {
            Tools.openActivity(mContext, PhotoSearchActivity.class);
        });
        getViewById(R.id.tv_diy).setOnClickListener(v -> showPopupMenuDiy(v));
    }

    @Override
    protected void initData() {
        mList = getHotPhotoSize();
        initBanner();
        mItemGridAdapter = new ItemGridAdapter(mContext);
        mItemGridAdapter.setList(Constants.HomePhotoTypeList);
        mGridView.setAdapter(mItemGridAdapter);
        mPhotoSizeHomeAdapter = new PhotoSizeHomeAdapter(mContext);
        mListView.setAdapter(mPhotoSizeHomeAdapter);
        mPhotoSizeHomeAdapter.setList(mList);
    }

    private void initBanner() {
        BannerLayout banner = getViewById(R.id.banner);
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.ad_01);
        list.add(R.drawable.ad_1);
        list.add(R.drawable.ad_5);
        banner.setViewRes(list);
        banner.setOnBannerItemClickListener(position -> {
            // Only the third banner image, position 2, does anything; it opens the first common
            // size, and only when the list holds at least two entries, so a one-entry list does
            // nothing.
            switch (position) {
                case 2:
                    if (mList != null && mList.size() > 1) {
                        PageUtil.openPhotoDetail(mContext, mList.get(0));
                    }
                    break;
            }
        });
    }

    private List<PhotoSize> getHotPhotoSize() {
        List<PhotoSize> sizes = new ArrayList<>();
        try {
            // Any failure, such as a missing asset, bad JSON or a null parse result reaching the
            // loop, is printed, and the sizes converted so far are still returned.
            String json = FileUtil.getFileStringFromAssets(mContext, "常用.txt");
            Gson gson = new Gson();
            List<IdPhotoInfo> list = gson.fromJson(json, new TypeToken<List<IdPhotoInfo>>() {
            }.getType());
            for (IdPhotoInfo info : list) {
                PhotoSize ps = new PhotoSize();
                ps.name = info.name;
                ps.ppiSize = info.pixel;
                ps.printSize = info.size;
                ps.type = info.type;
                // split a full-width bracketed note off the name
                if (info.name.contains("（")) {
                    int x = info.name.indexOf("（");
                    ps.name = info.name.substring(0, x);
                    ps.memo = info.name.substring(x, info.name.length());
                }
                sizes.add(ps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizes;
    }

    private void showPopupMenuDiy(View v) {
        // A new popup is built on each tap; its listener gets an Object that is cast to PhotoSize,
        // and a null result opens nothing.
        mPopupMenuSizeDiy = new PopupMenuSizeDiy(v);
        mPopupMenuSizeDiy.setOnPopupWindowClickListener(o -> {
            if (o != null) {
                PageUtil.openPhotoDetail(mContext, (PhotoSize) o);

            }
        });

        mPopupMenuSizeDiy.show();
    }

    class ItemGridAdapter extends CommonListAdapter<PhotoSizeTypeInfo> {

        public ItemGridAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.list_item_zjz_type;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final PhotoSizeTypeInfo item, final int position) {
            holder.setText(R.id.tv_name, item.name);
            holder.setImageResource(R.id.icon, item.icon);
            holder.getConvertView().setOnClickListener(v -> {
                Bundle b = new Bundle();
                // The whole type item travels under "info", so PhotoSizeTypeInfo must stay
                // Serializable.
                b.putSerializable("info", item);
                Tools.openActivity(mContext, PhotoTypeActivity.class, b);
            });
        }
    }
}
