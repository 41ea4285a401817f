package com.dorvarex.callme.webview;

import android.text.TextUtils;

/**
 * Makes a loadable address of what a caller hands the web screen: an address without a scheme is taken as http
 * (the web screen then loads it through https).
 */
public final class UrlFormatter {

    private UrlFormatter() {
    }

    public static String format(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        if (trimmed.contains("://") || trimmed.startsWith("javascript:") || trimmed.startsWith("file:")
                || trimmed.startsWith("about:") || trimmed.startsWith("data:")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
