package com.cytezo.shareall_pro.fmanager.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class BitmapUtils {

    /**
     * Finds the centered area of the bitmap that has the same aspect ratio as the given rect.
     *
     * @param bitmap The bitmap to sample from.
     * @param size   The area where the bitmap is to be drawn; the result has its aspect ratio.
     * @return The area that should be sampled from the source bitmap.
     */
    public static Rect getCropRectForRect(Bitmap bitmap, Rect size) {
        // A zero-height rect gives an infinite or NaN ratio.
        float ratio = (float)size.width()/size.height();
        return getCenterCropRect(bitmap, ratio);
    }


    /**
     * The result is centered in the bitmap. Example: a 400x300 bitmap at ratio 1.0 is wider, so
     * width is 300, pad is 50 and the rect is (50,0,350,300).
     */
    public static Rect getCenterCropRect(Bitmap bitmap, float aspectRatio) {
        Rect r;
        if ((float) bitmap.getWidth() / bitmap.getHeight() > aspectRatio) {
            // bitmap is wider: crop from the left and from the right
            int height = bitmap.getHeight();
            int width = (int) (height * aspectRatio);
            int pad = (bitmap.getWidth() - width)/2;
            r = new Rect(pad, 0, pad + width, height);
        } else if ((float) bitmap.getWidth() / bitmap.getHeight() < aspectRatio) {
            // bitmap is taller: crop from the top and from the bottom
            int width = bitmap.getWidth();
            int height = (int) (width / aspectRatio);
            int pad = (bitmap.getHeight()  - height)/2;
            r = new Rect(0, pad, width, pad + height);
        } else {
            // bitmap and size have the same aspect ratio: full size
            r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return r;
    }


    /**
     * Cells are in row-major order. Integer division drops leftover pixels: a 332x256 bitmap split
     * 3x2 gives 110x128 cells, leaving 2 px unused on the right. A zero cols or rows throws
     * ArithmeticException.
     */
    public static Rect[] splitIntoTiles(Bitmap bitmap, int cols, int rows) {
        int n = cols * rows;
        int cellWidth = bitmap.getWidth()/cols;
        int cellHeight = bitmap.getHeight()/rows;
        Rect[] res = new Rect[n];
        for(int i=0;i<n;i++) {
            int x = i%cols * cellWidth;
            int y = i/cols * cellHeight;
            Log.d("BitmapUtils", x + "x" + y);
            res[i] = new Rect(x, y, x+cellWidth, y+cellHeight);
        }
        return res;
    }
}
