/*
 * Blurs a bitmap for Picasso by repeating a horizontal-then-vertical box blur three times, which
 * approximates a Gaussian blur. transform copies the pixels into an int array and passes them back
 * and forth between two buffers through boxBlur. boxBlur writes its output transposed, so the same
 * row routine also handles the columns. The result goes into a new ARGB_8888 bitmap.
 */
package com.calbevel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso模糊变换：三次横竖方向的盒式模糊（近似高斯模糊）
 */
public class BlurTransformation implements Transformation {

    /**
     * 模糊半径（像素）
     */
    private static final int RADIUS = 12;
    private static final int PASSES = 3;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            // After each pair of calls the data is back in pixels in its original width-by-height
            // layout, ready for the next pass or for setPixels.
            boxBlur(pixels, temp, width, height, RADIUS);
            boxBlur(temp, pixels, height, width, RADIUS);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        if (blurred != source) {
            // Picasso expects the input bitmap to be recycled when a transformation returns a
            // different one.
            source.recycle();
        }
        return blurred;
    }

    /**
     * Blurs each row of in (w x h) with a running mean over 2*radius+1 pixels and writes the
     * result transposed into out (h x w), so two calls blur both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // clamp repeats the edge pixel for positions outside the row, so with radius 12
                // the window at x=0 counts the first pixel 13 times.
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel entering at x+radius+1 is added and the
                // one leaving at x-radius is dropped, so each output costs constant time.
                int add = in[row + clamp(x + radius + 1, w)];
                int sub = in[row + clamp(x - radius, w)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String key() {
        // Picasso caches transformed results under this key, so the key must change whenever
        // RADIUS or PASSES does.
        return "blur(" + RADIUS + "," + PASSES + ")";
    }
}
