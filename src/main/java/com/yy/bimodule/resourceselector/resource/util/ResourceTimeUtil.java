package com.yy.bimodule.resourceselector.resource.util;

import java.util.Locale;

/** Video lengths as the grid shows them. */
public class ResourceTimeUtil {
    /** m:ss, or h:mm:ss from an hour up. */
    public static String getTimeStr(long durationMs) {
        long s = Math.max(0, durationMs) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
