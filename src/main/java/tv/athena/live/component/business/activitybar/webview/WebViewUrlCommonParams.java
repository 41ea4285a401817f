/*
 * Appends each entry of a string map to a URL as a query parameter, one entry at a time, through
 * UrlParser.
 */
package tv.athena.live.component.business.activitybar.webview;

import android.text.TextUtils;

import java.util.Map;

import tv.athena.live.utils.AthLog;

public class WebViewUrlCommonParams {

    public WebViewUrlCommonParams() {
    }

    /**
     * Returns "" for an empty URL and the input unchanged for a null or empty map. Otherwise each
     * entry is appended in the map's iteration order, so "h/p" with {a=1} gives "h/p?a=1". Entries
     * with an empty key or value are skipped by UrlParser.
     */
    public static String appendParams(String inputUrl, Map<String, String> params) {
        if (TextUtils.isEmpty(inputUrl)) {
            return "";
        }
        if (params == null || params.size() == 0) {
            return inputUrl;
        }
        AthLog.info("WebViewUrlCommonParams", "webview input url:" + inputUrl);
        String url = inputUrl;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                url = UrlParser.appendQueryParam(url, entry.getKey(), entry.getValue());
            }
        }
        AthLog.info("WebViewUrlCommonParams", "webview final url:" + url);
        return url;
    }

}
