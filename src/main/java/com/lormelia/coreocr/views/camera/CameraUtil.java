/*
 * Computes the preview rotation from the camera sensor's mounting angle and the screen's current
 * rotation, then applies it with setDisplayOrientation. The single instance is created on first
 * use and keeps no state.
 */
package com.lormelia.coreocr.views.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 相机工具
 */
public class CameraUtil {
    private static CameraUtil mInstance;

    public static CameraUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CameraUtil();
        }
        return mInstance;
    }

    /**
     * Turns the preview so it stands upright for the activity's display rotation, mirrored for
     * the front camera.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // ROTATION_0, and any value not listed, leaves degrees at 0.
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, compensating for the mirrored preview: with orientation 270 and a
            // display at 90, (270 + 90) % 360 = 0, and (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: with orientation 90 and a display at 270, (90 - 270 + 360) % 360 = 180.
            // Adding 360 keeps the dividend positive.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
