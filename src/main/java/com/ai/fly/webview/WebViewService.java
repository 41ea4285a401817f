/*
 * Opens a web page, given its URL and title, from an activity.
 */
package com.ai.fly.webview;

import android.app.Activity;

public interface WebViewService {
    void gotoWebView(Activity context, String url, String title);
}
