// Stand-in for xUtils3 (org.xutils): what x.http().get downloads and where it saves it.
package org.xutils.http;

/**
 * URL of a download (http, https or file), the file path to save it to, and whether the file is
 * named by the answer's Content-Disposition header in the same folder (auto-rename). The file
 * saved is always replaced.
 */
public class RequestParams {

    private final String mUri;
    private String mSaveFilePath;
    private boolean mAutoRename;

    public RequestParams(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public String getSaveFilePath() {
        return mSaveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        mSaveFilePath = saveFilePath;
    }

    public boolean isAutoRename() {
        return mAutoRename;
    }

    public void setAutoRename(boolean autoRename) {
        mAutoRename = autoRename;
    }
}
