package com.lormelia.idphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import com.huawei.hms.mlsdk.common.MLPosition;

import java.util.List;

/**
 * Beauty edits of the make screen. The input bitmap is never changed. The warps (eyes, face) draw
 * the picture through a displaced Canvas.drawBitmapMesh grid into a new bitmap; with nothing to
 * do (no points, strength 0) they return the input bitmap itself.
 */
public class ImageHelper {

    /**
     * Grid cells across and down the picture for the warps.
     */
    private static final int MESH_SIZE = 100;

    /**
     * 调整色相、饱和度、亮度
     *
     * @param hue        hue rotation in degrees, 0 leaves it
     * @param saturation saturation factor, 1 leaves it
     * @param lum        lightness factor applied to red, green and blue, 1 leaves it
     */
    public static Bitmap drawBitmap(Bitmap bm, float hue, float saturation, float lum) {
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hue);
        hueMatrix.setRotate(1, hue);
        hueMatrix.setRotate(2, hue);

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        ColorMatrix lumMatrix = new ColorMatrix();
        lumMatrix.setScale(lum, lum, lum, 1);

        ColorMatrix imageMatrix = new ColorMatrix();
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lumMatrix);

        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(bm, 0, 0, paint);
        return bmp;
    }

    /**
     * 大眼: enlarges the picture inside a circle round each eye. An eye without a centre or with
     * a radius of 0 is left alone.
     *
     * @param strength 0 leaves the eyes; each step enlarges the centre of the circle by a tenth
     */
    public static Bitmap magnifyEyes(Bitmap bm, Point leftEye, Point rightEye, int leftRadius,
                                     int rightRadius, int strength) {
        if (strength <= 0 || ((leftEye == null || leftRadius <= 0) && (rightEye == null || rightRadius <= 0))) {
            return bm;
        }
        float[] verts = createMesh(bm);
        float k = strength / 10f;
        if (leftEye != null && leftRadius > 0) {
            bulge(verts, leftEye.x, leftEye.y, leftRadius, k);
        }
        if (rightEye != null && rightRadius > 0) {
            bulge(verts, rightEye.x, rightEye.y, rightRadius, k);
        }
        return drawMesh(bm, verts);
    }

    /**
     * 瘦脸: pulls the cheek contour points of both sides towards the face's centre (the middle of
     * all the points). Without both contours the picture is left as it is.
     *
     * @param strength 0 leaves the face; each step pulls each point 2% of its way to the centre
     */
    public static Bitmap slimFace(Bitmap bm, List<MLPosition> rightPoints, List<MLPosition> leftPoints,
                                  int strength) {
        if (strength <= 0 || rightPoints == null || leftPoints == null
                || rightPoints.isEmpty() || leftPoints.isEmpty()) {
            return bm;
        }
        float centerX = 0;
        float centerY = 0;
        for (MLPosition p : rightPoints) {
            centerX += p.getX();
            centerY += p.getY();
        }
        for (MLPosition p : leftPoints) {
            centerX += p.getX();
            centerY += p.getY();
        }
        int count = rightPoints.size() + leftPoints.size();
        centerX /= count;
        centerY /= count;

        float amount = strength * 0.02f;
        float[] verts = createMesh(bm);
        pullTowards(verts, rightPoints, centerX, centerY, amount);
        pullTowards(verts, leftPoints, centerX, centerY, amount);
        return drawMesh(bm, verts);
    }

    /**
     * Moves each point the given share of its way to the centre, within a circle of half that way.
     */
    private static void pullTowards(float[] verts, List<MLPosition> points, float centerX, float centerY,
                                    float amount) {
        for (MLPosition p : points) {
            float x = p.getX();
            float y = p.getY();
            float radius = (float) Math.hypot(centerX - x, centerY - y) / 2f;
            if (radius > 0) {
                translate(verts, x, y, x + (centerX - x) * amount, y + (centerY - y) * amount, radius);
            }
        }
    }

    /**
     * The undisplaced grid: (MESH_SIZE + 1)² vertices evenly over the picture.
     */
    private static float[] createMesh(Bitmap bm) {
        float[] verts = new float[(MESH_SIZE + 1) * (MESH_SIZE + 1) * 2];
        int index = 0;
        for (int y = 0; y <= MESH_SIZE; y++) {
            float fy = bm.getHeight() * y / (float) MESH_SIZE;
            for (int x = 0; x <= MESH_SIZE; x++) {
                verts[index++] = bm.getWidth() * x / (float) MESH_SIZE;
                verts[index++] = fy;
            }
        }
        return verts;
    }

    /**
     * Pushes the vertices inside the circle outwards: at distance d the factor is
     * 1 + k(1 - d/r)², so the centre grows most and the rim stays in place.
     */
    private static void bulge(float[] verts, float cx, float cy, float radius, float k) {
        for (int i = 0; i < verts.length; i += 2) {
            float dx = verts[i] - cx;
            float dy = verts[i + 1] - cy;
            double d = Math.hypot(dx, dy);
            if (d < radius) {
                double t = 1 - d / radius;
                float scale = (float) (1 + k * t * t);
                verts[i] = cx + dx * scale;
                verts[i + 1] = cy + dy * scale;
            }
        }
    }

    /**
     * Local translation warp: vertices inside the circle round (fromX, fromY) move towards
     * (toX, toY), fully at the centre and not at all at the rim.
     */
    private static void translate(float[] verts, float fromX, float fromY, float toX, float toY, float radius) {
        float moveX = toX - fromX;
        float moveY = toY - fromY;
        double move2 = moveX * moveX + moveY * moveY;
        double r2 = radius * radius;
        for (int i = 0; i < verts.length; i += 2) {
            float dx = verts[i] - fromX;
            float dy = verts[i + 1] - fromY;
            double d2 = dx * dx + dy * dy;
            if (d2 < r2) {
                double ratio = (r2 - d2) / (r2 - d2 + move2);
                float w = (float) (ratio * ratio);
                verts[i] += moveX * w;
                verts[i + 1] += moveY * w;
            }
        }
    }

    private static Bitmap drawMesh(Bitmap bm, float[] verts) {
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmapMesh(bm, MESH_SIZE, MESH_SIZE, verts, 0, null, 0,
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return bmp;
    }
}
