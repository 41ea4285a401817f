// Stand-in for the Hiido analytics SDK's string helpers (com.yy.hiidostatis.inner.util.Util).
package com.yy.hiidostatis.inner.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Util {
    private Util() {
    }

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Percent-encodes each occurrence of the separator inside the text, so it can be joined with it. */
    public static String replaceEncode(String text, String separator) {
        if (text == null || separator == null || separator.isEmpty()) {
            return text;
        }
        try {
            return text.replace(separator, URLEncoder.encode(separator, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
