package com.bi.minivideo.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the camera widgets.
 */
public class BitmapUtils {
    /** The bitmap scaled to width x height; null stays null. */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
