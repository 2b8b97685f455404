// Stand-in for Huawei's task library (com.huawei.hmf.tasks): the pending result of an
// asynchronous call.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an asynchronous call, completed through a {@link TaskCompletionSource}. Listeners run
 * on the main thread, once; a listener added after completion runs right away.
 */
public class Task<TResult> {
    private boolean mComplete = false;
    private TResult mResult;
    private Exception mException;
    private final List<OnSuccessListener<TResult>> mSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (!mComplete) {
            mSuccessListeners.add(listener);
        } else if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!mComplete) {
            mFailureListeners.add(listener);
        } else if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }

    /**
     * Completes the task; its one caller, the segmentation analyzer, calls it on the main thread.
     */
    void complete(TResult result, Exception exception) {
        mComplete = true;
        mResult = result;
        mException = exception;
        if (exception == null) {
            for (OnSuccessListener<TResult> l : mSuccessListeners) {
                l.onSuccess(result);
            }
        } else {
            for (OnFailureListener l : mFailureListeners) {
                l.onFailure(exception);
            }
        }
        mSuccessListeners.clear();
        mFailureListeners.clear();
    }
}
