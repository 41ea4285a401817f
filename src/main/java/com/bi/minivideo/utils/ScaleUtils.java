package com.bi.minivideo.utils;

public class ScaleUtils {

    /**
     * Only enlarges; a target no bigger than the origin returns n unchanged. Example: n=10,
     * 100→200 gives 20.
     */
    public static int scaleByRatio(int n, int originSize, int targetSize) {
        if (targetSize <= originSize) {
            return n;
        }

        return Math.round(targetSize / (float) originSize * n);
    }

    /**
     * Example: n=10, 100→200, factor 2 gives round(20+1+1)=22, capped at 199.
     */
    public static int scaleWithHalfPixelOffset(int n, int originSize, int targetSize) {
        if (targetSize <= originSize) {
            return n;
        }
        float scaleFactor = targetSize / (float) originSize;
        return Math.min(targetSize - 1, Math.round(scaleFactor * n + scaleFactor / 2 + 1));
    }
}
