// Stand-in for Huawei Scan Kit (com.huawei.hms.hmsscankit): starts the camera code scanner, a
// device screen that is not part of this app.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Starts a scan; the scanner answers in onActivityResult with the decoded HmsScan under
 * {@link #RESULT}.
 */
public class ScanUtil {
    /** Intent action of the scanner screen. */
    public static final String ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN";
    /** Extra holding the HmsScanAnalyzerOptions.mode of the request. */
    public static final String SCAN_TYPES = "SCAN_TYPES";
    /** Extra holding the decoded HmsScan in the result. */
    public static final String RESULT = "SCAN_RESULT";

    public static final int SUCCESS = 0;
    /** No scanner screen is installed. */
    public static final int ERROR_NO_SCANNER = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra(SCAN_TYPES, options.mode);
        try {
            activity.startActivityForResult(intent, requestCode);
            return SUCCESS;
        } catch (ActivityNotFoundException e) {
            return ERROR_NO_SCANNER;
        }
    }
}
