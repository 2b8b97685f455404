// Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan): options of a scan request.
package com.huawei.hms.ml.scan;

/**
 * Which code types a scan decodes, built with {@link Creator}.
 */
public class HmsScanAnalyzerOptions {
    /** The HmsScan.*_SCAN_TYPE values, or'ed together. */
    public final int mode;

    private HmsScanAnalyzerOptions(int mode) {
        this.mode = mode;
    }

    public static class Creator {
        private int mMode = HmsScan.ALL_SCAN_TYPE;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mMode = type;
            for (int t : moreTypes) {
                mMode |= t;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mMode);
        }
    }
}
