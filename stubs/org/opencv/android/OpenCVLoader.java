// Stand-in for OpenCV's Android loader (org.opencv.android, not in the desktop OpenCV jar): loads
// the native library of the openpnp OpenCV jar instead.
package org.opencv.android;

/**
 * Loads OpenCV's native library.
 */
public class OpenCVLoader {
    private static boolean sLoaded = false;

    /**
     * Loads the native library on the calling thread (once); true when OpenCV is usable.
     */
    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }
}
