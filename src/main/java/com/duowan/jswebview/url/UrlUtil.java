package com.duowan.jswebview.url;

/**
 * Web page addresses: a plain http address is loaded over https.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    public static String convertToHttps(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }
}
