// Stand-in for ShareSDK (cn.sharesdk): a social platform to share to. Sharing goes through the
// platform's client app, and none is installed here, so every share fails.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * A social platform. {@link #share} reports to the listener on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Fails with onError: the platform's client app is not installed.
     */
    public void share(ShareParams params) {
        PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, ACTION_SHARE,
                new IllegalStateException(getName() + " client is not installed")));
    }

    /**
     * What to share. Nothing is shared here, so the parameters are not kept.
     */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setImagePath(String imagePath) {
        }
    }
}
