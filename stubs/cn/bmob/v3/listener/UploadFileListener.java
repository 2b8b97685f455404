// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobFile.uploadblock.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives null once the file is stored (its URL is then on the BmobFile) or the error.
 */
public abstract class UploadFileListener {
    public abstract void done(BmobException e);

    /** Upload progress in percent. */
    public void onProgress(Integer value) {
    }
}
