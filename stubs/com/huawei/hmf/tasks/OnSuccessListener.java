// Stand-in for Huawei's task library (com.huawei.hmf.tasks): success callback of a Task.
package com.huawei.hmf.tasks;

/**
 * Receives the result of a task that succeeded; called on the main thread.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
