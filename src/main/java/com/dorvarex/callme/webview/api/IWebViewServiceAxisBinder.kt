/*
 * Builds a new WebViewServiceImpl on each buildAxisPoint call, giving Axis its IWebViewService
 * implementation.
 */
package com.dorvarex.callme.webview.api

import com.dorvarex.callme.webview.WebViewServiceImpl
import tv.athena.core.axis.AxisProvider

class IWebViewServiceAxisBinder: AxisProvider<IWebViewService> {
    override fun buildAxisPoint(clz: Class<IWebViewService>): IWebViewService {
        return WebViewServiceImpl()
    }
}
