// Stand-in for xUtils3 (org.xutils): downloads a URL (http, https or file) to a file.
package org.xutils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * get() downloads params' URL on a background thread into its save path (through a temporary file
 * next to it) and reports on the main thread, replacing the file there. With auto-rename an http
 * answer's Content-Disposition file name, where it has one, names the file in the same folder.
 */
public final class HttpManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * In this stub get always downloads to a File, unlike xUtils, whose get is generic over the
     * callback's result type and can also deliver a String or another parsed result.
     */
    public Callback.Cancelable get(RequestParams params, Callback.CommonCallback<File> callback) {
        Download download = new Download(params, callback);
        if (callback instanceof Callback.ProgressCallback) {
            download.post(((Callback.ProgressCallback<File>) callback)::onWaiting);
        }
        EXECUTOR.execute(download);
        return download;
    }

    private static final class Download implements Runnable, Callback.Cancelable {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final RequestParams mParams;
        private final Callback.CommonCallback<File> mCallback;
        private final Callback.ProgressCallback<File> mProgress;
        private volatile boolean mCancelled;

        Download(RequestParams params, Callback.CommonCallback<File> callback) {
            mParams = params;
            mCallback = callback;
            mProgress = callback instanceof Callback.ProgressCallback
                    ? (Callback.ProgressCallback<File>) callback : null;
        }

        void post(Runnable runnable) {
            mMainHandler.post(runnable);
        }

        @Override
        public void cancel() {
            mCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public void run() {
            if (mProgress != null) {
                post(mProgress::onStarted);
            }
            try {
                File file = download();
                post(() -> {
                    try {
                        mCallback.onSuccess(file);
                    } catch (Throwable ex) {
                        mCallback.onError(ex, true);
                    }
                    mCallback.onFinished();
                });
            } catch (Callback.CancelledException cex) {
                post(() -> {
                    mCallback.onCancelled(cex);
                    mCallback.onFinished();
                });
            } catch (Throwable ex) {
                post(() -> {
                    mCallback.onError(ex, false);
                    mCallback.onFinished();
                });
            }
        }

        private File download() throws IOException {
            String uri = mParams.getUri();
            if (mCancelled) {
                throw new Callback.CancelledException("cancelled before download start");
            }
            if (mParams.getSaveFilePath() == null) {
                throw new IOException("no save file path for " + uri);
            }
            long total;
            InputStream in;
            String headerName = null;
            if (uri.startsWith("file:")) {
                File source = new File(Uri.parse(uri).getPath());
                total = source.length();
                in = new FileInputStream(source);
            } else {
                URLConnection connection = new URL(uri).openConnection();
                // Both timeouts are fixed at 15 seconds here, while xUtils reads them from
                // RequestParams, where they can be changed.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code >= 300) {
                        throw new IOException("HTTP " + code + " "
                                + ((HttpURLConnection) connection).getResponseMessage() + ": " + uri);
                    }
                }
                total = connection.getContentLengthLong();
                headerName = fileName(connection.getHeaderField("Content-Disposition"));
                in = connection.getInputStream();
            }
            File target = new File(mParams.getSaveFilePath());
            File dir = target.getAbsoluteFile().getParentFile();
            if (mParams.isAutoRename() && headerName != null) {
                target = new File(dir, headerName);
            }
            dir.mkdirs();
            // This stub always rewrites the temporary file from the start and deletes it on
            // failure, whereas xUtils can resume a partial download when auto-resume is set.
            File temp = new File(dir, target.getName() + ".tmp");
            try (InputStream input = in; OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastReport = 0;
                long reported = -1;
                int n;
                while ((n = input.read(buffer)) > 0) {
                    if (mCancelled) {
                        throw new Callback.CancelledException("cancelled before download end");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        reportLoading(total, current);
                        reported = current;
                    }
                }
                if (reported != current) {
                    reportLoading(total, current);
                }
            } catch (IOException | RuntimeException e) {
                temp.delete();
                throw e;
            }
            target.delete();
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot save " + target);
            }
            return target;
        }

        private void reportLoading(long total, long loaded) {
            if (mProgress != null) {
                post(() -> mProgress.onLoading(total < 0 ? loaded : total, loaded, true));
            }
        }

        /** The file name of a Content-Disposition header ("attachment; filename=a.png"), or null. */
        private static String fileName(String disposition) {
            int at = disposition == null ? -1 : disposition.indexOf("filename=");
            if (at < 0) {
                return null;
            }
            String name = new File(disposition.substring(at + 9).split(";")[0].replace("\"", "").trim()).getName();
            return name.isEmpty() ? null : name;
        }
    }
}
