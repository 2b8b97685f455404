// Stand-in for the maker's ad module (com.lormelia.advert): a native image ad view. No ad
// network is reached here, so it never loads an ad and stays empty.
package com.lormelia.advert.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Native image ad. {@link #onRefresh} loads an ad and reports the outcome on the main thread to
 * the OnLoadCompleteListener; here always false.
 */
public class AdNativeImage extends FrameLayout {
    private OnLoadCompleteListener mListener;

    public AdNativeImage(Context context) {
        super(context);
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefresh(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onLoadComplete(false);
            }
        });
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mListener = listener;
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(boolean loaded);
    }
}
