package com.dralavo.commonutil.util;

import android.content.res.Resources;

/**
 * Screen measures, from the system's display metrics.
 */
public class DisplayUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
