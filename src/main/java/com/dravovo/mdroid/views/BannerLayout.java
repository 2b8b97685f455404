/*
 * Keeps the drawable ids in mRes, which both the pager adapter and the auto-play runnable read.
 * setViewRes refills that list, installs a fresh adapter, rebuilds one dot per id and restarts the
 * timer. Auto-play runs on a main-thread Handler and only while the view is attached and holds
 * more than one slide: attach starts it, detach removes the pending callback. The page-change
 * listener keeps the dots in step with both swipes and timed moves.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image slides in a ViewPager with a row of dots at the bottom. While shown it moves to the next
 * slide every few seconds, from the last back to the first. A tap on a slide reports its position.
 */
public class BannerLayout extends FrameLayout {

    private static final long INTERVAL_MS = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Integer> mRes = new ArrayList<>();
    private OnBannerItemClickListener mListener;

    /**
     * Advances one page and posts itself again, so a single callback keeps the loop going. With 3
     * slides the index goes 0, 1, 2, 0, because (2+1)%3 is 0. startAutoPlay posts it only when the
     * size exceeds 1, so the modulo never divides by zero.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mRes.size());
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager is added first and the dots second, so the dots draw over the slides.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ScreenUtils.dp2px(context, 8);
        addView(mDots, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Shows one slide per drawable resource, starting at the first.
     */
    public void setViewRes(List<Integer> resIds) {
        mRes.clear();
        mRes.addAll(resIds);
        mViewPager.setAdapter(new SlideAdapter());
        mDots.removeAllViews();
        // Each dot is 6dp square with 3dp on each side, so neighbouring dots sit 6dp apart; their
        // look comes only from selectDot.
        int size = ScreenUtils.dp2px(getContext(), 6);
        for (int i = 0; i < mRes.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            mDots.addView(dot, lp);
        }
        selectDot(0);
        // Restarts the timer, so a new list waits a full interval before its first move.
        startAutoPlay();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setBackgroundResource(
                    i == position ? R.drawable.mdroid_dot_selected : R.drawable.mdroid_dot_normal);
        }
    }

    private void startAutoPlay() {
        // Removing first leaves at most one pending callback however often this runs, so repeated
        // calls do not speed up the slides.
        mHandler.removeCallbacks(mAutoPlay);
        // Before attach, isAttachedToWindow is false and nothing is posted; onAttachedToWindow
        // starts it later.
        if (mRes.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlay, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mRes.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(mRes.get(position));
            // The listener is read at tap time, so one set after the slides were built still gets
            // clicks.
            iv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The page key is the ImageView itself, which isViewFromObject compares and
            // destroyItem removes.
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
