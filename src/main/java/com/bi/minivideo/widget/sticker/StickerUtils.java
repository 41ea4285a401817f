package com.bi.minivideo.widget.sticker;

import android.graphics.RectF;

/**
 * Geometry helpers of the sticker layer.
 */
public class StickerUtils {

    /** Sets rect to the smallest axis-aligned rectangle holding the (x, y) pairs in points. */
    public static void toBoundingRect(RectF rect, float[] points) {
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            float x = Math.round(points[i - 1] * 10) / 10.f;
            float y = Math.round(points[i] * 10) / 10.f;
            rect.left = Math.min(rect.left, x);
            rect.top = Math.min(rect.top, y);
            rect.right = Math.max(rect.right, x);
            rect.bottom = Math.max(rect.bottom, y);
        }
        rect.sort();
    }
}
