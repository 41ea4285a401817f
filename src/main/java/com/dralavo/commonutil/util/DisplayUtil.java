package com.dralavo.commonutil.util;

import android.util.DisplayMetrics;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Converts between dp and pixels and reports the screen size, from the application's display
 * metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return RuntimeContext.getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Same as {@link #dpToPx(float)}.
     */
    public static int dpToPixels(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
