package com.duowan.jswebview.ui.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * A web page over the screen in a dialog (with or without a title, cancelable or not);
 * {@link #destroy()} releases the page.
 */
public class WebViewHelper {
    private final Dialog dialog;
    private WebView webView;

    public WebViewHelper(Activity activity, boolean showTitle, boolean cancelable) {
        dialog = new Dialog(activity);
        if (!showTitle) {
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        dialog.setCancelable(cancelable);
        webView = new WebView(activity);
        dialog.setContentView(webView);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
