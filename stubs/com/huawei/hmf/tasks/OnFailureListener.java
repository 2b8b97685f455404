// Stand-in for Huawei's task library (com.huawei.hmf.tasks): failure callback of a Task.
package com.huawei.hmf.tasks;

/**
 * Receives the error of a task that failed; called on the main thread.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
