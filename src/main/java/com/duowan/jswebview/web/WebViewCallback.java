package com.duowan.jswebview.web;

import com.duowan.jswebview.web.js.module.JsModule.JsCallback;

/**
 * What a web page may change of the screen around it (its title bar), asked through the "ui" bridge module;
 * JsSupportWebActivity answers.
 */
public interface WebViewCallback {
    void setTitle(String title);

    /** Hides the title bar's back button. */
    void hideTitleBar();

    /** Shows the title bar's back button. */
    void showTitleBar();

    void onPageReset();

    void onPageClosed();

    void updateNavigationBar(String message, JsCallback callback);

    void updateTitleBar(String message, JsCallback callback);

    void setNavigationBarAppearance(String message, JsCallback callback);

    void showNobleRightButton();

    void hideNobleRightButton();
}
