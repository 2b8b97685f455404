// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobObject.save.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the result of a save (the new objectId) or the error.
 */
public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
