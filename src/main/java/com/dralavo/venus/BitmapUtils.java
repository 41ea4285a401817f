package com.dralavo.venus;

import android.graphics.Bitmap;

/**
 * Pixel conversions for the engine's input.
 */
public class BitmapUtils {
    /** The bitmap's pixels as packed RGB bytes, row by row. */
    public static byte[] toRgb(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
        }
        return rgb;
    }
}
