// Stand-in for the maker's GL camera module (com.lormelia.glcamera): the camera preview drawn by
// a GL beauty renderer. There is no camera or GL renderer here: the view shows and captures the
// frame image named by the system property "glcamera.frame" (an image file path), or, without
// one, a plain mid-grey frame of the view's size.
package com.lormelia.glcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Camera preview with beauty filter, camera switch and flash; {@link #takePicture} captures the
 * current frame.
 */
public class GLCameraView extends ImageView {
    /** System property naming the image file that stands for the camera frame. */
    public static final String FRAME_PROPERTY = "glcamera.frame";
    private static final int FRAME_GREY = Color.rgb(128, 128, 128);

    public GLCameraView(Context context) {
        this(context, null);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(FRAME_GREY);
        Bitmap frame = readFrameImage();
        if (frame != null) {
            setImageBitmap(frame);
        }
    }

    /**
     * Beauty filter strength, 0 (off) to 1; there is no renderer here to apply it.
     */
    public void setBeautyLevel(float level) {
    }

    /**
     * Switches between the back and the front camera; the frame image stands for both here.
     */
    public void switchCamera() {
    }

    /**
     * Flash mode: 0 off, 1 on; there is no flash here.
     */
    public void setFlash(int flash) {
    }

    /**
     * Captures a frame and hands it to the callback on the main thread: the frame image, or a
     * mid-grey frame of this view's size (at least 1x1) when there is none.
     */
    public void takePicture(TakePictureCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap frame = readFrameImage();
            if (frame == null) {
                frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                        Bitmap.Config.ARGB_8888);
                frame.eraseColor(FRAME_GREY);
            }
            callback.onPictureTaken(frame);
        });
    }

    /**
     * The image named by FRAME_PROPERTY, or null when unset or unreadable.
     */
    private static Bitmap readFrameImage() {
        String path = System.getProperty(FRAME_PROPERTY);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Receives a captured frame.
     */
    public interface TakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }
}
