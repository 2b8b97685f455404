// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg): body segmentation, computed here by
// OpenCV's grabCut instead of Huawei's model.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the person out of a picture on a worker thread. The person is taken to stand in the middle
 * of the picture, down to its bottom edge: grabCut starts from a rectangle leaving a 5% margin
 * left and right and 3% at the top, on a copy scaled down for speed, and the mask it finds is
 * scaled back up as the alpha channel.
 */
public class MLImageSegmentationAnalyzer {
    private static final int EXACT_MAX_SIDE = 512;
    private static final int FAST_MAX_SIDE = 256;
    private static final int ITERATIONS = 5;

    private final MLImageSegmentationSetting mSetting;
    private volatile boolean mStopped = false;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        mSetting = setting;
    }

    /**
     * Segments the frame's bitmap; the task's listeners run on the main thread. The bitmap is read
     * before this returns.
     */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        TaskCompletionSource<MLImageSegmentation> source = new TaskCompletionSource<>();
        if (mSetting.getAnalyzerType() != MLImageSegmentationSetting.BODY_SEG) {
            source.setException(new IllegalArgumentException("Only BODY_SEG is supported"));
            return source.getTask();
        }
        if (!OpenCVLoader.initDebug()) {
            source.setException(new IllegalStateException("OpenCV native library not loaded"));
            return source.getTask();
        }
        Mat rgba = new Mat();
        Utils.bitmapToMat(frame.readBitmap(), rgba);
        int maxSide = mSetting.isExact() ? EXACT_MAX_SIDE : FAST_MAX_SIDE;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                MLImageSegmentation result = new MLImageSegmentation(cutOut(rgba, maxSide));
                main.post(() -> {
                    if (!mStopped) {
                        source.setResult(result);
                    }
                });
            } catch (RuntimeException e) {
                main.post(() -> {
                    if (!mStopped) {
                        source.setException(e);
                    }
                });
            } finally {
                rgba.release();
            }
        }, "MLImageSegmentation").start();
        return source.getTask();
    }

    /**
     * Stops the analyzer: results still being computed are not delivered.
     */
    public void stop() throws IOException {
        mStopped = true;
    }

    private static Bitmap cutOut(Mat rgba, int maxSide) {
        int width = rgba.cols();
        int height = rgba.rows();
        Mat rgb = new Mat();
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
        double scale = Math.min(1.0, (double) maxSide / Math.max(width, height));
        Mat small = rgb;
        if (scale < 1.0) {
            small = new Mat();
            Imgproc.resize(rgb, small, new Size(Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale))), 0, 0, Imgproc.INTER_AREA);
        }
        int sw = small.cols();
        int sh = small.rows();
        // At least one pixel of background on the left, right and top, so grabCut has both kinds.
        int left = Math.max(1, (int) Math.round(sw * 0.05));
        int top = Math.max(1, (int) Math.round(sh * 0.03));
        Rect rect = new Rect(left, top, sw - 2 * left, sh - top);
        Mat mask = new Mat();
        Imgproc.grabCut(small, mask, rect, new Mat(), new Mat(), ITERATIONS, Imgproc.GC_INIT_WITH_RECT);

        // Foreground = sure (GC_FGD) or probable (GC_PR_FGD) foreground, as 255; the rest 0.
        Mat sure = new Mat();
        Mat probable = new Mat();
        Mat alpha = new Mat();
        Core.compare(mask, new Scalar(Imgproc.GC_FGD), sure, Core.CMP_EQ);
        Core.compare(mask, new Scalar(Imgproc.GC_PR_FGD), probable, Core.CMP_EQ);
        Core.bitwise_or(sure, probable, alpha);
        if (scale < 1.0) {
            Mat full = new Mat();
            Imgproc.resize(alpha, full, new Size(width, height), 0, 0, Imgproc.INTER_LINEAR);
            alpha.release();
            alpha = full;
            small.release();
        }

        // The picture's own transparency is kept where it is already see-through.
        List<Mat> channels = new ArrayList<>();
        Core.split(rgba, channels);
        Core.min(channels.get(3), alpha, channels.get(3));
        Mat out = new Mat();
        Core.merge(channels, out);
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(out, foreground);

        for (Mat m : channels) {
            m.release();
        }
        for (Mat m : new Mat[]{rgb, mask, sure, probable, alpha, out}) {
            m.release();
        }
        return foreground;
    }
}
