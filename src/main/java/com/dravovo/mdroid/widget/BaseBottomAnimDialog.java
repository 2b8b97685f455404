package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravovo.mdroid.R;

/**
 * A popup menu shown as a full-width dialog that slides in at the bottom of the screen over a
 * dimmed page. A subclass gives its layout and binds it in initView, which runs on the first
 * show() (after the subclass constructor has set its fields); its choices go to
 * {@code listener.onPopupWindowItemClick}.
 */
public abstract class BaseBottomAnimDialog extends Dialog {

    protected OnPopupWindowClickListener listener;
    private final float mDimAmount;
    private View mRootView;

    /**
     * @param targetView the view that opens the popup; its context hosts the dialog
     * @param dim        whether the page behind is dimmed
     */
    public BaseBottomAnimDialog(View targetView, boolean dim) {
        this(targetView, dim ? 0.5f : 0f);
    }

    /**
     * @param targetView the view that opens the popup; its context hosts the dialog
     * @param dimAmount  how much the page behind is dimmed, from 0 (not at all) to 1 (black)
     */
    public BaseBottomAnimDialog(View targetView, float dimAmount) {
        super(targetView.getContext(), R.style.mdroid_bottom_dialog);
        mDimAmount = dimAmount;
    }

    public abstract int getLayoutId();

    public abstract void initView(View root);

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (mRootView == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mRootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            setContentView(mRootView);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(mDimAmount);
            window.setWindowAnimations(R.style.mdroid_bottom_dialog_anim);
            initView(mRootView);
        }
        super.show();
    }

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object data);
    }
}
