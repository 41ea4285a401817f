package com.duowan.jswebview.web;

import android.webkit.WebView;

/**
 * Shows a web view.
 */
public interface WebViewHost {
    WebView getWebView();
}
