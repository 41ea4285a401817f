package com.dorvarex.callme.webview.api

import android.graphics.Bitmap
import android.webkit.WebView

interface IWebViewUIClient {

    /**
     * 是否处理由于 URL 拦截跳转的 WebView Client
     * 返回值: True 表示不再处理, False 表示还需要 super 去处理
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    fun onReceivedTitle(view: WebView, title: String)

    /**
     * favicon may be null, so implementations must not assume one is present.
     */
    fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)

    fun onPageFinished(view: WebView, url: String)
}
