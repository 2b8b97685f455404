// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg): the result of image segmentation.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Result of a segmentation.
 */
public class MLImageSegmentation {
    private final Bitmap mForeground;

    MLImageSegmentation(Bitmap foreground) {
        mForeground = foreground;
    }

    /**
     * The picture at its own size with everything but the person made transparent.
     */
    public Bitmap getForeground() {
        return mForeground;
    }
}
