// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of update and delete calls.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives null on success or the error.
 */
public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
