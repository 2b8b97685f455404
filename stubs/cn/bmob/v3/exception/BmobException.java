// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the error a local-store call reports.
package cn.bmob.v3.exception;

/**
 * Error of a Bmob call: a Bmob error code (e.g. 101 object not found) and its message.
 */
public class BmobException extends Exception {

    private final int mErrorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + mErrorCode + ",errorMsg:" + getMessage();
    }
}
