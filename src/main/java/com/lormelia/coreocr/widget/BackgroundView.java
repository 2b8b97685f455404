package com.lormelia.coreocr.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.coreocr.R;
import com.lormelia.idphoto.Constants;

import java.util.List;

/**
 * 背景色选择: a horizontal strip of the basic backgrounds (Constants.bgBasicList()), the first
 * one selected at start. A tap selects an item and reports its colour or drawable resource
 * (MenuParamInfo.getColor()) to the listener.
 */
public class BackgroundView extends HorizontalScrollView {
    private LinearLayout mLayout;
    private List<MenuParamInfo> mList;
    private int mSelected = 0;
    protected OnViewClickListener listener;

    public BackgroundView(Context context) {
        super(context);
        initView();
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setHorizontalScrollBarEnabled(false);
        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLayout);
        mList = Constants.bgBasicList();
        for (int i = 0; i < mList.size(); i++) {
            MenuParamInfo item = mList.get(i);
            View view = inflate(getContext(), R.layout.ocr_item_background, null);
            // An item named "1" is an image background whose swatch is its value; a colour item
            // shows its colour.
            int swatch = "1".equals(item.getName()) ? (int) item.getValue() : item.getColor();
            view.findViewById(R.id.view_swatch).setBackgroundResource(swatch);
            final int position = i;
            view.setOnClickListener(v -> {
                mSelected = position;
                refresh();
                if (listener != null) {
                    listener.onViewItemClick(position, item.getColor());
                }
            });
            mLayout.addView(view);
        }
        refresh();
    }

    /**
     * The selected item is framed in the highlight colour.
     */
    private void refresh() {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            mLayout.getChildAt(i).setBackgroundColor(i == mSelected
                    ? ContextCompat.getColor(getContext(), R.color.ocr_item_selected) : Color.TRANSPARENT);
        }
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        this.listener = l;
    }

    public interface OnViewClickListener {
        void onViewItemClick(int position, Object data);
    }
}
