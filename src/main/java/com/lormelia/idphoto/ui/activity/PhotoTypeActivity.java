/*
 * Shows every photo-size category as a horizontal strip of tabs above a ViewPager that holds one
 * PhotoListFragment per category. Both are built from Constants.PhotoTypeList in the same order,
 * so an index means the same category in each. The shared field position is the selected index:
 * initView sets it from an optional "info" extra, and both the pager's page listener and the tab
 * click handler write it. ItemAdapter reads it while binding to pick the selected background. Each
 * change is followed by notifyDataSetChanged so every tab rebinds with the new highlight.
 */
package com.lormelia.idphoto.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.model.PhotoSizeTypeInfo;
import com.lormelia.idphoto.Constants;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.fragment.PhotoListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 所有证件照场景界面
 */
public class PhotoTypeActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;
    /**
     * Category passed in the "info" extra; when it is absent this stays null, position stays 0 and
     * the first category opens.
     */
    private PhotoSizeTypeInfo mInfo = null;
    /**
     * Selected index shared by the tab strip and the pager; ItemAdapter.convert compares each
     * item's position against it.
     */
    private int position = 0;
    private LinearLayoutManager linearLayoutManager;
    private ItemAdapter adapter;
    public MyFragmentPagerAdapter fragmentAdapter;

    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_type;
    }

    @Override
    protected void initView() {
        setActionBarTitle("全部证件场景");
        showLeftIcon();
        showRightButton(R.drawable.navi_search_icon, v -> Tools.openActivity(mContext, PhotoSearchActivity.class));

        if (getIntent().hasExtra("info")) {
            mInfo = (PhotoSizeTypeInfo) getIntent().getSerializableExtra("info");
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ItemAdapter();
        mRecyclerView.setAdapter(adapter);

        fragments = new ArrayList<>();

        PhotoSizeTypeInfo[] types = Constants.PhotoTypeList;
        List<PhotoSizeTypeInfo> typeList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            PhotoSizeTypeInfo info = types[i];
            fragments.add(PhotoListFragment.newInstance(info.id));
            typeList.add(types[i]);
            // Matches by id rather than by reference; if several entries shared the id, the last
            // one would win.
            if (mInfo != null && mInfo.id == info.id) {
                position = i;
            }
        }
        adapter.setNewData(typeList);

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // Strip and pager jump to the same index so the highlighted tab and the visible page agree
        // from the start.
        linearLayoutManager.scrollToPosition(position);
        mViewPager.setCurrentItem(position);

        initEvent();
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The shared index is updated before the rebind so convert highlights the tab of
                // the page just swiped to.
                PhotoTypeActivity.this.position = position;
                linearLayoutManager.scrollToPosition(PhotoTypeActivity.this.position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class ItemAdapter extends BaseQuickAdapter<PhotoSizeTypeInfo, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.list_item_photosize_type);
        }

        @Override
        protected void convert(final BaseViewHolder holder, PhotoSizeTypeInfo item) {
            holder.setText(R.id.tv_name, item.name);
            holder.setImageResource(R.id.iv_icon, item.icon);
            // Only the item whose adapter position equals the shared index gets the selected
            // background; every other item is reset to normal, since views are reused.
            if (holder.getAdapterPosition() == position) {
                holder.setBackgroundRes(R.id.root_view, R.drawable.bg_type_selected);
            } else {
                holder.setBackgroundRes(R.id.root_view, R.drawable.bg_type_normal);
            }
            holder.getConvertView().setOnClickListener(v -> {
                // Reads the position at click time, not at bind time. Moving the pager also fires
                // onPageSelected when the page changes, which repeats the same update.
                position = holder.getAdapterPosition();
                mViewPager.setCurrentItem(position);
                // Rebinds all items so the previously selected tab loses its highlight.
                notifyDataSetChanged();
            });
        }
    }

}
