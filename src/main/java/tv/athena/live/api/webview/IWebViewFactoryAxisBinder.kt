/*
 * Supplies IWebViewFactory through the axis provider, building a new WebViewFactory on each
 * buildAxisPoint call.
 */
package tv.athena.live.api.webview

import tv.athena.core.axis.AxisProvider
import tv.athena.live.component.business.webview.WebViewFactory

class `IWebViewFactory$$AxisBinder` : AxisProvider<IWebViewFactory> {
    override fun buildAxisPoint(clazz: Class<IWebViewFactory>): IWebViewFactory {
        return WebViewFactory()
    }
}
