/*
 * Lays out one photo on a fixed 1795 × 1205 white page for printing. getNum estimates how many
 * copies fit across a row, and a caller can pass that count to getPrintBitmap. getPrintBitmap
 * chooses one or two rows, has getGridBitmap tile the copies onto a white grid, then centers that
 * grid on the page. With a count of zero or less, the single photo is centered instead.
 */
package com.lormelia.idphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PrintUtils {
    
    // 图片宽度
    public static final int mWidth = 1795;
    // 图片高度
    public static final int mHeight = 1205;
    // 间隔
    public static final int divider = 50;
    
    /**
     * 根据照片尺寸获取排版数量
     * @param width 整数宽度
     * @param height 整数高度
     * @return 可排版数量
     */
    public static int getNum(int width, int height) {
        // Copies that fit across the page with a divider after each; e.g. width 295 gives 1795 /
        // 345 = 5.
        int n = mWidth / (width + divider);
        // A photo taller than the page height minus 100 gives 0, so getPrintBitmap centers one
        // copy; e.g. height 413 needs 513 ≤ 1205 and keeps 5.
        return (height + 100) > mHeight ? 0 : n;
    }
    
    /**
     * 获得排版后的图片
     * @param b 原始照片
     * @param num 每行数量
     * @return 排版后的图片
     */
    public static Bitmap getPrintBitmap(Bitmap b, int num) {
        if (b == null) {
            return null;
        }
        
        int width = b.getWidth();
        int height = b.getHeight();
        
        int hNum = 1;
        // Grid width is num photos plus num − 1 dividers between them; e.g. 5 photos of width 295
        // give 1475 + 200 = 1675.
        int mW = width * num + (num - 1) * divider;
        // Height of two rows plus one divider; e.g. 2 × 413 + 50 = 876 is below 1205, so two rows
        // are kept, otherwise the grid shrinks to one photo's height.
        int mH = height * (hNum + 1) + divider;
        // 两行放得下时排两行，否则只排一行
        if (mH < mHeight) {
            hNum += 1;
        } else {
            mH = height;
        }
        // The page is always the full fixed size, whatever the photo size.
        Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // A num of zero or less skips tiling and draws only the original photo.
        if (num > 0) {
            Canvas canvas = new Canvas(newBitmap);
            // 画白色铺底
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);// 防止边缘的锯齿
            mPaint.setStyle(Paint.Style.FILL);// 设置为填充
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawPaint(mPaint);
            
            Bitmap gridBitmap = getGridBitmap(b, num, hNum, mW, mH);
            // Centers the grid on the page; integer division drops half a pixel on odd margins.
            canvas.drawBitmap(gridBitmap, (mWidth - gridBitmap.getWidth()) / 2, (mHeight - gridBitmap.getHeight()) / 2, new Paint());
            canvas.save();
            canvas.restore();
        } else {
            Canvas canvas = new Canvas(newBitmap);
            // 画白色铺底
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);// 防止边缘的锯齿
            mPaint.setStyle(Paint.Style.FILL);// 设置为填充
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawPaint(mPaint);
            
            canvas.drawBitmap(b, (mWidth - b.getWidth()) / 2, (mHeight - b.getHeight()) / 2, new Paint());
            canvas.save();
            canvas.restore();
        }
        return newBitmap;
    }
    
    /**
     * Returns a white mW × mH bitmap with num copies in the first row and, when hNum is 2, a
     * second row below it.
     */
    private static Bitmap getGridBitmap(Bitmap b, int num, int hNum, int mW, int mH) {
        if (b == null) {
            return null;
        }
        
        int width = b.getWidth();
        int height = b.getHeight();
        
        Bitmap newBitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(newBitmap);
        
        // 画白色铺底
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);// 防止边缘的锯齿
        mPaint.setStyle(Paint.Style.FILL);// 设置为填充
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawPaint(mPaint);
        
        for (int i = 0; i < num; i++) {
            // Copies are spaced by 5% of the photo width, not by divider, so each starts at i ×
            // width × 1.05; e.g. width 295 puts the second copy at 309.75.
            canvas.drawBitmap(b, i * width * 1.05F, 0, new Paint());
        }
        if (hNum == 2) {
            // The second row starts 5% of the height plus half a divider (integer 25) below the
            // top; e.g. height 413 gives 458.65, ending at 871.65 within mH 876.
            float h = height * 1.05F + divider / 2;
            for (int i = 0; i < num; i++) {
                canvas.drawBitmap(b, i * width * 1.05F, h, new Paint());
            }
        }
        
        canvas.save();
        canvas.restore();
        
        return newBitmap;
    }
    
}
