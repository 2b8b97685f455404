// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobQuery.findObjects.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

/**
 * Receives the rows a query found (e == null) or the error. Its type argument names the table.
 */
public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
