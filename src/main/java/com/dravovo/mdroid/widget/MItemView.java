package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ScreenUtils;

/**
 * A settings row: the title from the XML attribute app:item_title on the left, a subtitle and an
 * arrow on the right, at least 50dp high.
 */
public class MItemView extends LinearLayout {

    private final TextView mSubTitle;

    public MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtils.dp2px(context, 50));
        // A white row unless the layout gives the row its own background.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.mdroid_item_view, this, true);
        TextView title = findViewById(R.id.mdroid_item_title);
        mSubTitle = findViewById(R.id.mdroid_item_subtitle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MItemView);
        title.setText(a.getString(R.styleable.MItemView_item_title));
        a.recycle();
    }

    public void setSubTitleText(String text) {
        mSubTitle.setText(text);
    }
}
