// Stand-in for the YY common-util SDK's ScreenUtil: screen size and dp conversion from the
// system display metrics.
package com.yy.commonutil.util;

import android.content.res.Resources;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
