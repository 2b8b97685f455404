/*
 * Shows three grids of photo backgrounds inside an inflated layout and tracks one selected
 * background across them. initView inflates the layout, seeds the selection from the first marry
 * entry, binds one adapter per grid and then wires the tab listener, which switches which grid is
 * visible. Each adapter draws its cells from the shared selection. A cell click updates that
 * selection, forwards it through click to the registered listener and redraws all grids.
 */
package com.lormelia.idphoto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.idphoto.Constants;
import com.lormelia.idphoto.R;

import java.util.List;

/**
 * 结婚照背景模块
 */
public class BackgroundMarryView extends FrameLayout {
    /**
     * Inflated layout that holds the grids and the tab strip; it is added to this frame as a child
     * before any lookups run.
     */
    private View mRootView;//xml布局

    private GridView mGridView1;
    private GridView mGridView2;
    private GridView mGridView3;

    private BgAdapter adapter1;
    private BgAdapter adapter2;
    private BgAdapter adapter3;

    private Context mContext;

    private TabLayout mTabLayout;

    protected OnViewClickListener listener;

    /**
     * Selected background, compared against each item's color field when a cell is bound; a cell
     * click overwrites it.
     */
    private int mResId;

    public BackgroundMarryView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BackgroundMarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        //加载布局
        addView(mRootView = View.inflate(mContext, R.layout.widget_background, null));
        // The selection starts on the first marry background; an empty bgMarryList throws here.
        // mResId holds the background's colour or drawable resource id.
        mResId = Constants.bgMarryList().get(0).getColor();

        // The grids are found in this view's own tree, so the layout must already be added above
        // or these lookups return null.
        mGridView1 = findViewById(R.id.mGridView1);
        mGridView2 = findViewById(R.id.mGridView2);
        mGridView3 = findViewById(R.id.mGridView3);

        // Each grid gets its own adapter, but all three share the single mResId selection, so at
        // most one background is checked across the grids.
        adapter1 = new BgAdapter(mContext, Constants.bgMarryList());
        adapter2 = new BgAdapter(mContext, Constants.bgFashionList());
        adapter3 = new BgAdapter(mContext, Constants.bgMoreList());

        mGridView1.setAdapter(adapter1);
        mGridView2.setAdapter(adapter2);
        mGridView3.setAdapter(adapter3);

        mTabLayout = findViewById(R.id.tabs);
        // Only one tab is added here and the strip is hidden right after, so users never see it.
        mTabLayout.addTab(mTabLayout.newTab().setText("标准"));

        mTabLayout.setVisibility(GONE);

        initEvent();
    }

    private void initEvent() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the first grid, 1 the second and any other position the third,
                // so exactly one grid is visible after each selection.
                if (tab.getPosition() == 0) {
                    mGridView1.setVisibility(VISIBLE);
                    mGridView2.setVisibility(GONE);
                    mGridView3.setVisibility(GONE);
                } else if (tab.getPosition() == 1) {
                    mGridView1.setVisibility(GONE);
                    mGridView2.setVisibility(VISIBLE);
                    mGridView3.setVisibility(GONE);
                } else {
                    mGridView1.setVisibility(GONE);
                    mGridView2.setVisibility(GONE);
                    mGridView3.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    class BgAdapter extends CommonListAdapter<MenuParamInfo> {

        /**
         * Tick colours: grey over image backgrounds, white over plain colour backgrounds.
         */
        private int imageTextColor = Color.parseColor("#b2b2b2");
        private int colorTextColor = Color.parseColor("#FFFFFF");

        /**
         * Sets the base adapter's context, row layout and list fields directly; the list reference
         * is stored by assignment, so later changes to it show after the next refresh.
         */
        public BgAdapter(Context mContext, List<MenuParamInfo> list) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.list_item_photo_bg;
            this.mList = list;
        }

        @Override
        public void getCommonView(final ViewHolder holder, MenuParamInfo item, int position) {
            // An item whose name is "1" is an image whose drawable comes from its value; otherwise
            // the color field is the background resource. The value is cast for every item, so it
            // must unbox to an Integer or the cast throws, and a null name throws on equals.
            boolean isImage = item.getName().equals("1");
            int resId = (int) item.getValue();
            int bgRes = item.getColor();

            LinearLayout iv_bg = holder.getView(R.id.iv_bg);
            TextView tv_bg = holder.getView(R.id.tv_bg);
            if (isImage) {
                iv_bg.setBackgroundResource(resId);
                tv_bg.setTextColor(imageTextColor);
            } else {
                iv_bg.setBackgroundResource(bgRes);
                tv_bg.setTextColor(colorTextColor);
            }

            // The tick is matched by resource id, so every item sharing the selected background is
            // ticked, even in another grid.
            if (bgRes == mResId) {
                tv_bg.setText("√");
            } else {
                tv_bg.setText("");
            }

            // The click stores the background, reports it as type 0 and then refreshes all three
            // grids. Refreshing only this adapter would leave a stale tick in the other grids.
            holder.getConvertView().setOnClickListener(view -> {
                mResId = bgRes;
                click(0, bgRes);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
            });
        }

    }

    /**
     * Reports only when a listener is set; without one a click still moves the tick but nobody is
     * told.
     */
    protected void click(int type, Object obj) {
        if (null != listener) {
            listener.onViewItemClick(type, obj);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnViewClickListener(OnViewClickListener l) {
        this.listener = l;
    }

    public interface OnViewClickListener {
        void onViewItemClick(int type, Object obj);
    }
}
