/*
 * Adds one query parameter to a URL string through Uri.Builder.
 */
package tv.athena.live.component.business.activitybar.webview;

import android.net.Uri;
import android.text.TextUtils;

import tv.athena.live.utils.AthLog;

public class UrlParser {

    public static String appendQueryParam(String url, String key, String value) {
        // An empty URL, key or value is logged, and the URL comes back unchanged, e.g. a null
        // value leaves it as it was.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            AthLog.warn("UrlParser", "params error url:" + url + " key:" + key + " value:" + value);
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(key, value);
        return builder.build().toString();
    }
}
