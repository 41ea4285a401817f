/*
 * Lets a host screen drive an embedded web page: reach its WebView and fragment, load pages and
 * scripts, register JavaScript modules and objects, and show or hide loading and pull-to-refresh.
 */
package com.dorvarex.callme.webview.api

import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * A web page that a screen embeds.
 */
interface IWebViewFragment {

    /**
     * The return type is nullable, so callers must handle a page that has no WebView.
     */
    fun getWebView(): WebView?

    fun getWebViewFragment(): Fragment

    fun setEnablePullRefresh(pullRefresh: Boolean)

    fun enablePullRefresh(enable: Boolean)

    fun setWebViewUIClient(uiClient: IWebViewUIClient?)

    fun setDownloadListener(downloadListener: DownloadListener?)

    fun setIJsSupportWebApi(jsSupportApi: IJsSupportWebApi?)

    fun loadUrl(url: String?)

    fun loadUrl(url: String?, header: HashMap<String, String>?)

    fun loadJavaScript(javaScript: String?, callback: ValueCallback<String>?)

    fun addJsApiModule(jsApiModule: IJsApiModule?)

    fun addJsInterface(obj: Any?, name: String?)

    fun showLoadingDialog()

    fun hideLoading()
}
