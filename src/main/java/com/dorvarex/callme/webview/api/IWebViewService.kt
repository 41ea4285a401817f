/*
 * Declares the web view entry points: opening a JS-enabled page from an Activity, with an optional
 * title, exit flag or request code, registering JS API modules, and building a configured web view
 * fragment.
 */
package com.dorvarex.callme.webview.api

import android.app.Activity

interface IWebViewService {

    fun toJSSupportedWebView(context: Activity, url: String)

    fun toJSSupportedWebView(context: Activity, url: String, title: String)

    fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean)

    fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int)

    fun addJsApiModule(iApiModule: IJsApiModule)

    fun getWebViewFragment(url: String, title: String, config: WebFeatureConfig): IWebViewFragment

}
