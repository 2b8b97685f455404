// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad error.
package com.bytedance.msdk.api;

/**
 * Why an ad failed.
 */
public class AdError {
    /** No ad is available. */
    public static final int ERROR_CODE_NO_AD = 20005;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
