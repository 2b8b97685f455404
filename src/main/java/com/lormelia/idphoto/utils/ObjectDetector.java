package com.lormelia.idphoto.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

/**
 * Object (face) detection with an OpenCV Haar cascade shipped as a raw resource. OpenCV's native
 * library is loaded when one is made.
 */
public class ObjectDetector {

    private static final double SCALE_FACTOR = 1.1;

    private final CascadeClassifier mClassifier;
    private final int mMinNeighbors;
    private final float mMinWidthFraction;
    private final float mMinHeightFraction;

    /**
     * OpenCV reads a cascade only from a file, so the raw resource is copied into the cache dir
     * first.
     *
     * @param id                raw resource of the cascade XML
     * @param minNeighbors      neighbouring detections an object needs to count
     * @param minWidthFraction  an object is at least this fraction of the image's width
     * @param minHeightFraction and at least this fraction of its height
     * @param rectColor         colour callers mark objects with; the detector draws nothing
     */
    public ObjectDetector(Context context, int id, int minNeighbors, float minWidthFraction,
                          float minHeightFraction, Scalar rectColor) {
        // Loads OpenCV's native library itself, so a screen opened before MainActivity can make one.
        OpenCVLoader.initDebug();
        mMinNeighbors = minNeighbors;
        mMinWidthFraction = minWidthFraction;
        mMinHeightFraction = minHeightFraction;
        File cascadeFile = new File(context.getCacheDir(), "cascade_" + id + ".xml");
        try (InputStream is = context.getResources().openRawResource(id);
             OutputStream os = new FileOutputStream(cascadeFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to copy cascade " + id, e);
        }
        mClassifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
        if (mClassifier.empty()) {
            throw new IllegalStateException("Failed to load cascade " + cascadeFile);
        }
    }

    /**
     * 检测图片中的对象
     *
     * @param gray    grayscale image
     * @param objects receives the objects found
     * @return the objects found, each at least the given fractions of the image
     */
    public Rect[] detectObjectImage(Mat gray, MatOfRect objects) {
        Size minSize = new Size(Math.round(gray.cols() * mMinWidthFraction),
                Math.round(gray.rows() * mMinHeightFraction));
        mClassifier.detectMultiScale(gray, objects, SCALE_FACTOR, mMinNeighbors, 0, minSize, new Size());
        return objects.toArray();
    }
}
