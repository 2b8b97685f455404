/*
 * Wraps Bmob file storage in two static calls that answer through an ApiDataCallback. Each call
 * checks connectivity first and reports -1 without touching Bmob. Otherwise Bmob's error code and
 * message are passed on unchanged.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;

import java.io.File;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

/**
 * Bmob文件存储：上传、删除。没有网络时回调onError(-1)，不发请求
 */
public class ApiCommonDb {

    /**
     * 上传本地文件，成功时返回文件的URL
     */
    public static void uploadFile(Context mContext, String filePath, ApiDataCallback<String> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // The BmobFile is kept final so the listener can read its URL after the upload, because
        // getFileUrl is only filled in once the upload has finished.
        final BmobFile bmobFile = new BmobFile(new File(filePath));
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(bmobFile.getFileUrl());
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 按URL删除已上传的文件。back可以为null(不关心结果)
     */
    public static void deleteFile(Context mContext, String url, ApiDataCallback<Boolean> back) {
        // The offline check runs before any request, so no listener is created and the callback,
        // if any, hears -1 straight away.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (back != null) {
                back.onError(-1, "请连接网络后重试");
            }
            return;
        }
        BmobFile bmobFile = new BmobFile();
        bmobFile.setUrl(url);
        bmobFile.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // The null check is repeated inside the listener because the delete still runs
                // even when the caller passed no callback.
                if (back == null) {
                    return;
                }
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
