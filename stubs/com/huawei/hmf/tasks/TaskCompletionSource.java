// Stand-in for Huawei's task library (com.huawei.hmf.tasks): the producer side of a Task.
package com.huawei.hmf.tasks;

/**
 * Creates a {@link Task} and completes it, from any thread.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> mTask = new Task<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.complete(result, null);
    }

    public void setException(Exception e) {
        mTask.complete(null, e);
    }
}
