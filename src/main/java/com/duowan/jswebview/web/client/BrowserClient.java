/*
 * A link matching this client's filter goes to an external browsable activity. Any other link
 * falls to the shared handling in CommonWebViewClient.
 */
package com.duowan.jswebview.web.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens a link of its filter's scheme in the browser, outside the app.
 */
public class BrowserClient extends CommonWebViewClient {
    @Override
    public LoadValue interceptLoad(WebView webView, String targetUrl) {
        if (matches(targetUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                webView.getContext().startActivity(intent);
            } catch (RuntimeException e) {
                return LoadValue.FALSE;
            }
            return LoadValue.TRUE;
        }
        return super.interceptLoad(webView, targetUrl);
    }
}
