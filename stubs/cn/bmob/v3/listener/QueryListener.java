// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobQuery.getObject.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the row fetched by id (e == null) or the error. Its type argument names the table.
 */
public abstract class QueryListener<T> {
    public abstract void done(T object, BmobException e);
}
