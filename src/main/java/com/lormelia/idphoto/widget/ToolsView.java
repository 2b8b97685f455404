/*
 * Shows a horizontal strip of five tool cards built from a fixed list, and each card opens a
 * separate photo tool screen when tapped. initView inflates the layout and finds the list.
 * initData then gives it a horizontal linear layout manager and an adapter, and loads the cards.
 * The adapter binds each card's colour, titles and icon from its MenuParamInfo and picks the
 * screen to open from the card's adapter position.
 */
package com.lormelia.idphoto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.head.PhotoHeadActivity;
import com.lormelia.coreocr.tools.PhotoChangeBgActivity;
import com.lormelia.coreocr.tools.PhotoPuzzleActivity;
import com.lormelia.coreocr.tools.PhotoSizeActivity;
import com.lormelia.coreocr.tools.PhotoWaterMarkActivity;
import com.lormelia.idphoto.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsView extends FrameLayout {
    private View mRootView;//xml布局

    private RecyclerView mRecyclerView;

    private ItemAdapter adapter;
    private Context mContext;
    private LinearLayoutManager linearLayoutManager;

    protected OnViewClickListener listener;

    public ToolsView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        //加载布局
        addView(mRootView = View.inflate(mContext, R.layout.widget_tools, null));
        mRecyclerView = mRootView.findViewById(R.id.mRecyclerView);

        initData();
        initEvent();
    }

    private void initData() {
        // Horizontal orientation lays the cards out in one row that scrolls sideways.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ItemAdapter();
        mRecyclerView.setAdapter(adapter);

        // setNewData replaces any items the adapter held with the freshly built tool list.
        adapter.setNewData(getTools());
    }

    protected void click(int type, Object obj) {
        if (null != listener) {
            listener.onViewItemClick(type, obj);
        }
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        this.listener = l;
    }

    /**
     * Cards must stay in the order the click switch expects: position 0 opens the avatar maker and
     * 4 the background change. Reordering this list without editing the switch opens the wrong
     * screen.
     */
    private List<MenuParamInfo> getTools() {
        List<MenuParamInfo> tools = new ArrayList<>();

        tools.add(new MenuParamInfo(R.drawable.ic_tools_wx, "头像生成器", "微信头像素材", Color.parseColor("#f1e9fe")));
        tools.add(new MenuParamInfo(R.drawable.ic_tools_size, "尺寸修改", "智能缩放图片", Color.parseColor("#e4f0fe")));
        tools.add(new MenuParamInfo(R.drawable.ic_tools_water, "证件水印", "给证件加水印", Color.parseColor("#feeddb")));
        tools.add(new MenuParamInfo(R.drawable.ic_tools_pt, "智能拼图", "多种拼图模板", Color.parseColor("#f7dbf7")));
        tools.add(new MenuParamInfo(R.drawable.ic_tools_huandi, "证件换底", "给证件换底色", Color.parseColor("#c3e4d8")));

        return tools;
    }

    private void initEvent() {

    }

    public interface OnViewClickListener {
        void onViewItemClick(int type, Object obj);
    }

    class ItemAdapter extends BaseQuickAdapter<MenuParamInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.widget_tools_item);
        }


        @Override
        protected void convert(BaseViewHolder helper, final MenuParamInfo item) {
            // Each item field feeds one view: color is the card background, name the title, value
            // through toString the subtitle, and id the icon resource.
            helper.setBackgroundColor(R.id.view_bg, item.getColor());
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_sub_title, item.getValue().toString());
            helper.setImageResource(R.id.iv_icon, item.getId());

            helper.getConvertView().setOnClickListener(view -> {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays correct if items move. NO_POSITION (-1), or any index past 4,
                // matches no case and opens nothing.
                int pos = helper.getAdapterPosition();
                switch (pos) {
                    case 0:
                        Tools.openActivity(mContext, PhotoHeadActivity.class);
                        break;
                    case 1:
                        Tools.openActivity(mContext, PhotoSizeActivity.class);
                        break;
                    case 2:
                        Tools.openActivity(mContext, PhotoWaterMarkActivity.class);
                        break;
                    case 3:
                        Tools.openActivity(mContext, PhotoPuzzleActivity.class);
                        break;
                    case 4:
                        Tools.openActivity(mContext, PhotoChangeBgActivity.class);
                        break;
                }
            });
        }
    }
}
