// Stand-in for the YY mobile framework's https rewriter (com.yy.mobile.http.httpsparser.HttpsParser): an http url
// becomes the same url over https; other urls stay as they are.
package com.yy.mobile.http.httpsparser;

public final class HttpsParser {
    private HttpsParser() {
    }

    public static String convertToHttps(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }
}
