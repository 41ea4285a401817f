/*
 * Scales dp by the screen density and rounds half up to whole pixels, e.g. 3 dp at density 1.5
 * gives 5.
 */
package com.duowan.bi.videocropper;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
