/*
 * Wraps the five views of the base layout's title bar, looked up once from the root the caller
 * passes: the window's decor view for an activity, the inflated root for a fragment. Each setter
 * fills one view, wires its listener and makes both that view and the whole bar visible. The bar
 * therefore appears on the first such call, and no method here hides it again.
 */
package com.dravovo.mdroid.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;

/**
 * The title bar of mdroid_activity_base, shared by MBaseActivity and MBaseFragment. It is painted
 * in the theme colour and stays hidden until a title, the back icon or a right button is set.
 */
class TitleBar {

    private final View mBar;
    private final ImageView mLeftIcon;
    private final TextView mTitle;
    private final TextView mRightText;
    private final ImageView mRightIcon;

    TitleBar(View root) {
        mBar = root.findViewById(R.id.mdroid_title_bar);
        mLeftIcon = root.findViewById(R.id.title_imgv_left_icon);
        mTitle = root.findViewById(R.id.title_tv_title);
        mRightText = root.findViewById(R.id.title_tv_right_text);
        mRightIcon = root.findViewById(R.id.title_imgv_right_icon);
        // The theme colour is read once here, so a colour changed later does not repaint a bar
        // that already exists.
        mBar.setBackgroundColor(MBaseAppData.getThemeColor());
    }

    void setTitle(String title) {
        mTitle.setText(title);
        mBar.setVisibility(View.VISIBLE);
    }

    void showLeftIcon(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
        mLeftIcon.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.VISIBLE);
    }

    void showRightButton(String text, View.OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setOnClickListener(listener);
        mRightText.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.VISIBLE);
    }

    void showRightButton(int drawableId, View.OnClickListener listener) {
        mRightIcon.setImageResource(drawableId);
        mRightIcon.setOnClickListener(listener);
        mRightIcon.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.VISIBLE);
    }
}
