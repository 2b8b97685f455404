// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg): options of image segmentation.
package com.huawei.hms.mlsdk.imgseg;

/**
 * Segmentation options, built with {@link Factory}. Only body segmentation exists here.
 */
public class MLImageSegmentationSetting {
    /** Cuts the person out of the picture. */
    public static final int BODY_SEG = 0;

    private final int mAnalyzerType;
    private final boolean mExact;

    private MLImageSegmentationSetting(int analyzerType, boolean exact) {
        mAnalyzerType = analyzerType;
        mExact = exact;
    }

    public int getAnalyzerType() {
        return mAnalyzerType;
    }

    /**
     * True for the finer (slower) cut.
     */
    public boolean isExact() {
        return mExact;
    }

    public static class Factory {
        private int mAnalyzerType = BODY_SEG;
        private boolean mExact = true;

        public Factory setAnalyzerType(int analyzerType) {
            mAnalyzerType = analyzerType;
            return this;
        }

        public Factory setExact(boolean exact) {
            mExact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(mAnalyzerType, mExact);
        }
    }
}
