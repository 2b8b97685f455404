package com.dravovo.mdroid.tools;

/**
 * 接口数据回调
 *
 * @param <T> 成功时返回的数据类型
 */
public interface ApiDataCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
