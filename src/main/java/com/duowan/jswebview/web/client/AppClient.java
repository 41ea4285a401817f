package com.duowan.jswebview.web.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Hands a link of its filter's scheme to the app that handles it; with no such app the page keeps the link.
 */
public class AppClient extends CommonWebViewClient {
    @Override
    public LoadValue interceptLoad(WebView webView, String targetUrl) {
        if (matches(targetUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(intent);
                return LoadValue.TRUE;
            }
            return LoadValue.FALSE;
        }
        return super.interceptLoad(webView, targetUrl);
    }
}
