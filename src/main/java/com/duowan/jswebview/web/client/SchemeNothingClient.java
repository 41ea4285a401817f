package com.duowan.jswebview.web.client;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Swallows a link that names neither a scheme nor a host: nothing is loaded.
 */
public class SchemeNothingClient extends CommonWebViewClient {
    @Override
    public LoadValue interceptLoad(WebView webView, String targetUrl) {
        Uri uri = targetUrl == null ? null : Uri.parse(targetUrl);
        if (uri != null && uri.getScheme() == null && uri.getHost() == null) {
            return LoadValue.TRUE;
        }
        return super.interceptLoad(webView, targetUrl);
    }
}
