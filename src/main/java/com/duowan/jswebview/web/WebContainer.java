package com.duowan.jswebview.web;

import android.webkit.WebView;

/**
 * Holds the page's web view; a page may add URL filters that hand some links to other clients.
 */
public interface WebContainer {
    WebView getWebView();

    void addUrlFilter(UrlFilter filter);
}
