// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.common): the image handed to an analyzer.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/**
 * An image to analyse, built with {@link Creator}.
 */
public class MLFrame {
    private final Bitmap mBitmap;

    private MLFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap readBitmap() {
        return mBitmap;
    }

    public static class Creator {
        private Bitmap mBitmap;

        public Creator setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            return new MLFrame(mBitmap);
        }
    }
}
