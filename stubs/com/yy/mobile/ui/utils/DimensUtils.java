// Stand-in for the YY framework's dimension helper (com.yy.mobile.ui.utils.DimensUtils): dp to pixels
// by the display's density.
package com.yy.mobile.ui.utils;

import android.content.Context;

public final class DimensUtils {
    private DimensUtils() {
    }

    public static int dip2pixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
