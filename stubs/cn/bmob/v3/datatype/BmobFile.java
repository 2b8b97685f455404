// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a file of the local store, addressed by a file:// URL.
package cn.bmob.v3.datatype;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

/**
 * uploadblock copies the local file into the store's files folder and sets its file:// URL;
 * delete removes the stored file the URL names. Answers come on the main thread.
 */
public class BmobFile implements Serializable {

    private String filename;
    private String url;
    private transient File mLocalFile;

    public BmobFile() {
    }

    public BmobFile(File file) {
        mLocalFile = file;
        filename = file.getName();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL to load the stored file from. */
    public String getFileUrl() {
        return url;
    }

    private static File filesDir() throws BmobException {
        File dir = new File(BmobStore.dir(), "files");
        dir.mkdirs();
        return dir;
    }

    public void uploadblock(UploadFileListener listener) {
        try {
            if (mLocalFile == null || !mLocalFile.isFile()) {
                throw new BmobException(BmobStore.CODE_OTHER, "file to upload not found: " + mLocalFile);
            }
            File stored;
            do {
                stored = new File(filesDir(), BmobStore.newId(null) + "_" + filename);
            } while (stored.exists());
            try (InputStream in = new FileInputStream(mLocalFile);
                 OutputStream out = new FileOutputStream(stored)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                stored.delete();
                throw new BmobException(BmobStore.CODE_OTHER, "upload failed: " + e.getMessage());
            }
            url = Uri.fromFile(stored).toString();
            BmobStore.post(() -> {
                listener.onProgress(100);
                listener.done(null);
            });
        } catch (BmobException e) {
            BmobStore.post(() -> listener.done(e));
        }
    }

    /** Removes the stored file named by the URL; a null listener gets no answer. */
    public void delete(UpdateListener listener) {
        BmobException error = null;
        try {
            String path = url == null ? null : Uri.parse(url).getPath();
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()
                    || !file.getCanonicalFile().getParentFile().equals(filesDir().getCanonicalFile())
                    || !file.delete()) {
                error = new BmobException(151, "file delete error: no stored file at " + url);
            }
        } catch (BmobException e) {
            error = e;
        } catch (IOException e) {
            error = new BmobException(151, "file delete error: " + e.getMessage());
        }
        if (listener != null) {
            BmobException answer = error;
            BmobStore.post(() -> listener.done(answer));
        }
    }
}
