/*
 * Builds a horizontal strip once from DRESSES, one inflated item per entry. A tap stores the
 * position in mSelected, repaints the highlight through refresh, and then tells the listener, if
 * one is set. The listener gets null for the first item or a newly drawn bitmap of the chosen
 * outfit. Taps made before a listener is set only move the highlight.
 */
package com.lormelia.coreocr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lormelia.coreocr.R;

/**
 * 换装: a horizontal strip of outfits. The first item is "无" and reports null to the listener;
 * any other reports its outfit picture as a Bitmap (transparent around the outfit).
 */
public class DressView extends HorizontalScrollView {
    /** Outfit drawables; 0 is the "无" item. */
    private static final int[] DRESSES = {0, R.drawable.ocr_dress_1, R.drawable.ocr_dress_2,
            R.drawable.ocr_dress_3, R.drawable.ocr_dress_4};
    private LinearLayout mLayout;
    private int mSelected = 0;
    protected OnViewClickListener listener;

    public DressView(Context context) {
        super(context);
        initView();
    }

    public DressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setHorizontalScrollBarEnabled(false);
        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLayout);
        for (int i = 0; i < DRESSES.length; i++) {
            View view = inflate(getContext(), R.layout.ocr_item_dress, null);
            // The zero entry keeps the layout's own image and text label. Every other entry shows
            // its drawable and hides the label.
            if (DRESSES[i] != 0) {
                ((ImageView) view.findViewById(R.id.iv_dress)).setImageResource(DRESSES[i]);
                view.findViewById(R.id.tv_dress).setVisibility(GONE);
            }
            // Copied into a final local so the click lambda can capture the loop index.
            final int position = i;
            view.setOnClickListener(v -> {
                // Selection and highlight are updated before the listener runs, so the strip
                // already shows the new choice when the listener is called.
                mSelected = position;
                refresh();
                if (listener != null) {
                    // A new bitmap is drawn on every tap and never cached; tapping position 2
                    // draws ocr_dress_2 again each time.
                    listener.onViewItemClick(position, DRESSES[position] == 0 ? null : toBitmap(DRESSES[position]));
                }
            });
            mLayout.addView(view);
        }
        // Highlights item 0 ("无") at start without calling the listener.
        refresh();
    }

    private void refresh() {
        // The highlight is the background colour of each item's root view; every item but
        // mSelected is reset to transparent.
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            mLayout.getChildAt(i).setBackgroundColor(i == mSelected
                    ? ContextCompat.getColor(getContext(), R.color.ocr_item_selected) : Color.TRANSPARENT);
        }
    }

    /**
     * Draws the outfit drawable at its own size.
     */
    private Bitmap toBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // ARGB_8888 keeps an alpha channel, so pixels the drawable leaves unpainted stay
        // transparent around the outfit.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // The drawable paints only inside its bounds, so the bounds are set to cover the whole
        // bitmap before drawing.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        this.listener = l;
    }

    public interface OnViewClickListener {
        void onViewItemClick(int position, Object data);
    }
}
