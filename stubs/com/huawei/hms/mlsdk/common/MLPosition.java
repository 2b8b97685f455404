// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.common): a point found on an image.
package com.huawei.hms.mlsdk.common;

/**
 * A point in image pixels.
 */
public class MLPosition {
    private final Float mX;
    private final Float mY;

    public MLPosition(Float x, Float y) {
        mX = x;
        mY = y;
    }

    public Float getX() {
        return mX;
    }

    public Float getY() {
        return mY;
    }
}
