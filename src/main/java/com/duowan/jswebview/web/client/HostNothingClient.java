package com.duowan.jswebview.web.client;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Swallows a link of its filter's scheme that names no host: nothing is loaded.
 */
public class HostNothingClient extends CommonWebViewClient {
    @Override
    public LoadValue interceptLoad(WebView webView, String targetUrl) {
        if (matches(targetUrl) && Uri.parse(targetUrl).getHost() == null) {
            return LoadValue.TRUE;
        }
        return super.interceptLoad(webView, targetUrl);
    }
}
