package com.yy.mobile.http;

/** Helpers for the HTTP metrics reports. */
public final class MetricsUtils {
    private MetricsUtils() {
    }

    /** The url without its query and fragment, so calls to one address report under one name. */
    public static String getUrlPrefix(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (f >= 0 && f < end) {
            end = f;
        }
        return url.substring(0, end);
    }
}
