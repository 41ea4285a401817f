// Stand-in for the com.yy.mobile framework's ResolutionUtils: screen size and dp conversion from the context's metrics.
package com.yy.mobile.util;

import android.content.Context;

public class ResolutionUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
