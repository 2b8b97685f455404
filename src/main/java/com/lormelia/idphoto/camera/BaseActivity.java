/*
 * Runs a camera screen with android.hardware.Camera: it opens a camera by id, sizes the preview
 * and picture to the surface, sets flash and rotation, and turns captured JPEG bytes into a
 * mirrored, cropped file. A subclass is expected to set surfaceView and mHolder, get a camera with
 * getCamera, then call startPreview once the surface exists, because setupCamera reads the
 * surface's laid-out size. mCamera is shared state: switchCamera and releaseCamera replace or
 * clear it, and the orientation listener writes the picture rotation into it. takePicture maps
 * on-screen view bounds onto the decoded image to choose the crop.
 */
package com.lormelia.idphoto.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.views.camera.CameraUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class BaseActivity extends MBaseActivity {
    protected Camera mCamera;
    /**
     * Passed to Camera.open as an id and also compared with the facing constants; it starts at the
     * back-facing constant, which is 0.
     */
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected SurfaceView surfaceView;
    protected SurfaceHolder mHolder;
    protected int light_num = 0;//接受参数：0为关闭  非0为开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Updates only the rotation saved with the next picture; the preview's display orientation is
     * not changed here.
     */
    public class IOrientationEventListener extends OrientationEventListener {
        public IOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (OrientationEventListener.ORIENTATION_UNKNOWN == orientation) {
                //手机平放时，检测不到有效的角度
                return;
            }
            //只检测是否有四个角度的改变
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, cameraInfo);
            // Rounds to the nearest multiple of 90, so 50 becomes 95/90*90 = 90 and 350 becomes
            // 395/90*90 = 360.
            orientation = (orientation + 45) / 90 * 90;
            int rotation;
            // With a sensor orientation of 270 and a device angle of 90, the front camera gets
            // (270-90+360)%360 = 180; a back sensor at 90 with angle 90 gets (90+90)%360 = 180,
            // and angle 360 wraps back to 90.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置
                rotation = (cameraInfo.orientation - orientation + 360) % 360;
            } else {
                rotation = (cameraInfo.orientation + orientation) % 360;
            }
            // The listener can fire while no camera is open, for example after releaseCamera, so
            // nothing is written then.
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setRotation(rotation);//设置拍摄图片的旋转角度
                mCamera.setParameters(parameters);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 设置闪光灯
     */
    protected void setFlash(Camera camera) {
        // Uses the stored id rather than the camera argument, treating an id equal to the
        // front-facing constant as the front camera.
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置摄像头没有闪光灯
            return;
        }
        if (camera == null) {//防止拍照顾之后出现空指针
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params != null) {
            if (light_num == 0) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            } else {
                // Both modes are set on the same Parameters object before one setParameters call,
                // so only ON reaches the camera.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(params);
            }
        }
    }

    /**
     * 切换摄像头
     */
    protected void switchCamera() {
        // Frees the current device before opening the next id, and clears the preview callback
        // first so no frames arrive during the stop.
        releaseCamera();
        // Cycles through every camera id: with two cameras, 0 goes to 1 and 1 wraps to 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        mCamera = getCamera(mCameraId);
        // Without a holder the new camera stays open but shows no preview until startPreview is
        // called later.
        if (mHolder != null) {
            startPreview(mCamera, mHolder);
        }
    }

    /**
     * 释放相机资源
     */
    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 获取Camera实例，打开失败时返回null
     */
    protected Camera getCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            // 打开失败时返回null
        }
        // A failed open leaves camera null, which setFlash ignores, so callers must check the
        // returned value.
        setFlash(camera);
        return camera;
    }

    /**
     * 开始预览
     */
    protected void startPreview(Camera camera, SurfaceHolder holder) {
        if(camera == null) {
            return;
        }
        try {
            // Parameters are applied before the preview starts; setupCamera needs surfaceView to
            // be laid out, or it picks a size against zero dimensions.
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, camera);
            // This fixed 90-degree call comes after the utility call, so it decides the final
            // display rotation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置最佳分辨率
     */
    protected void setupCamera(Camera camera) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Height is passed as h and width as w, so a portrait surface of 1080x1920 gives a
            // target of 1920/1080 ≈ 1.78, which matches landscape camera sizes such as 1920x1080.
            Camera.Size bestSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            // 设置聚焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            //设置保存图片的尺寸
            parameters.setPictureSize(bestSize.width, bestSize.height);
            // Any failure, including a null bestSize when no sizes are listed, skips the whole
            // update.
            camera.setParameters(parameters);
        } catch (Exception ex) {
            // 参数设置失败时保持相机默认参数
        }
    }

    /**
     * 获取最佳分辨率
     */
    protected Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int h, int w) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            // Compared as width/height against the h/w target, which fits a portrait view with
            // camera sizes reported in landscape.
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Among sizes within 0.1 of the target ratio, keeps the one whose height is closest to
            // h; the first of equal distances wins because the test is strict.
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Saves the raw JPEG, mirrors it left to right, crops it to the on-screen frame and returns
     * the crop file's path, or an empty string when a file error occurs.
     */
    protected String takePicture(byte[] data, Camera camera, View containerView, View cropView) {
        try {
            /**获取原图*/
            File originalFile = new File(getExternalCacheDir(), "photo_original.jpg");
            // Both files use fixed names in the external cache, so each call overwrites the
            // previous capture.
            FileOutputStream originalStream = new FileOutputStream(originalFile);//文件输出流
            originalStream.write(data);
            originalStream.close();

            Bitmap originalBitmap = BitmapFactory.decodeFile(originalFile.getPath());
            /**镜像翻转*/
            Matrix matrix = new Matrix();
            // A scale of -1 on x flips the image horizontally; createBitmap then yields a new
            // bitmap the same size as the original.
            matrix.preScale(-1.0f, 1.0f);
            Bitmap mirroredBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            /**剪裁图片*/
            int containerTop = containerView.getTop();
            // The crop's horizontal edges come from cropView and its vertical edges from
            // containerView, as fractions of the surface; a left of 108 on a 1080-wide surface
            // gives startX 0.1.
            float startX = (float) cropView.getLeft() / surfaceView.getWidth();
            float startY = (float)(containerTop - surfaceView.getTop()) / surfaceView.getHeight();
            float endX = (float) cropView.getRight() / surfaceView.getWidth();
            float endY = (float) (containerView.getBottom() - surfaceView.getTop()) / surfaceView.getHeight();
            // The fractions are scaled to the bitmap's own size, so with a 3000-pixel-wide image
            // and startX 0.1, endX 0.9 the crop starts at x 300 and is 2400 wide.
            Bitmap cropBitmap = Bitmap.createBitmap(mirroredBitmap, (int)(mirroredBitmap.getWidth() * startX),
                    (int) (mirroredBitmap.getHeight() * startY), (int)(mirroredBitmap.getWidth() * (endX - startX)),
                    (int) (mirroredBitmap.getHeight() * (endY - startY)));
            File cropFile = new File(getExternalCacheDir(), "photo_crop.jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropFile));
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return cropFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
