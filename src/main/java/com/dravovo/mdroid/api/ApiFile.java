/*
 * Downloads a URL to a file through xUtils and forwards the outcome to an ApiDataCallback: the
 * saved File on success, or code -1 with a message on error or cancel. The other progress events
 * are only logged.
 */
package com.dravovo.mdroid.api;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiFile {
    public static void DownFile(File file, String url, final ApiDataCallback<File> back)
    {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getPath());
        // With auto-rename on, the File handed to onSuccess may not have the name of the requested
        // path.
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File resultFile) {
                L.v("下载成功");
                back.onSuccess(resultFile);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.v("下载失败");
                back.onError(-1,ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                L.v("下载取消");
                // Cancel reports the same -1 code as an error; only the message "cancel" tells
                // them apart.
                back.onError(-1,"cancel");
            }

            @Override
            public void onFinished() {
                L.v("下载完成");
            }

            @Override
            public void onWaiting() {
                L.v("等待");
            }

            @Override
            public void onStarted() {
                L.v("下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                L.v("下载中");
            }
        });
    }
}
