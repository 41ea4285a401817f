// Stand-in for the YY framework's density helper (com.yy.mobile.ui.utils.DensityUtil).
package com.yy.mobile.ui.utils;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
