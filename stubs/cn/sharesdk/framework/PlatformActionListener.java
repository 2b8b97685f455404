// Stand-in for ShareSDK (cn.sharesdk): the callback of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a platform action (such as {@link Platform#ACTION_SHARE}); called on the main thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
