/*
 * Implements IWebViewService, registered through ServiceRegister. It either returns a
 * WebViewFragment built from a URL, data and feature config, or launches JsSupportWebActivity
 * through private helpers. Every launch helper returns after a debug log when the Activity is
 * null, passes the URL through HttpsParser.convertToHttps, and stores the URL under "yyweburl"
 * along with a feature value. The title variant adds title extras. The data variant adds data,
 * feedback and back-style extras. The for-result variant uses startActivityForResult.
 */
package com.dorvarex.callme.webview

import android.app.Activity
import android.content.Intent
import com.dorvarex.callme.framework.util.HttpsParser
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IWebViewFragment
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.api.WebFeatureConfig
import com.dorvarex.callme.webview.fragment.WebViewFragment
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog

@ServiceRegister(serviceInterface = IWebViewService::class)
class WebViewServiceImpl : IWebViewService {

    override fun getWebViewFragment(url: String, data: String, feature: WebFeatureConfig): IWebViewFragment {
        return WebViewFragment.newInstanceWithData(url, data, feature)
    }

    override fun addJsApiModule(iApiModule: IJsApiModule) {
        // The module is only added to JsApiModuleRegistry.
        JsApiModuleRegistry.registerModule(iApiModule)
    }

    override fun toJSSupportedWebView(context: Activity, url: String) {
        // Goes through the data helper with empty data, default features and no refresh, feedback
        // or fade flags.
        openWebPageWithFeature(context, url, WebFeatureConfig.default(), false)
    }

    /**
     * The exit argument becomes isAlphaFadeTransition, which adds web_page_back_style = "exit"
     * when true.
     */
    override fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean) {
        openWebPageWithData(
            context, url, "", WebFeatureConfig.default(),
            false, false, exit
        )
    }

    override fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int) {
        openWebPageForResult(context, url, WebFeatureConfig.default(), false, requestCode)
    }

    /**
     * Uses the title helper with usepagetitle false and refresh allowed.
     */
    override fun toJSSupportedWebView(context: Activity, url: String, title: String) {
        openWebPage(context, url, title, false, false)
    }

    /**
     * isLive is stored as "usepagetitle"; the feature extra is always the default config, whatever
     * the caller wants.
     */
    private fun openWebPage(context: Activity?, url: String, yyWebTitle: String, isLive: Boolean, disableRefresh: Boolean) {
        if (context == null) {
            KLog.d("toJSSupportedWebView", "context is null")
            return
        }
        // 打开一个activity，显示web
        val intent = Intent()
        intent.setClass(context, JsSupportWebActivity::class.java)
        val httpsUrl = HttpsParser.convertToHttps(url)
        intent.putExtra("yyweburl", httpsUrl)
        intent.putExtra("yywebtitle", yyWebTitle)
        intent.putExtra("usepagetitle", isLive)
        intent.putExtra("webviewFeature", WebFeatureConfig.default())
        if (disableRefresh) {
            // The extra is added only when disabling refresh, and its value is the string
            // "disableRefresh", not a boolean.
            intent.putExtra("disableRefresh", "disableRefresh")
        }
        context.startActivity(intent)
    }

    private fun openWebPageWithFeature(context: Activity?, url: String, feature: Int, disableRefresh: Boolean) {
        openWebPageWithFeatureFlags(context, url, feature, disableRefresh, false)
    }

    private fun openWebPageWithFeatureFlags(context: Activity?, url: String, feature: Int, disableRefresh: Boolean, useFeedback: Boolean) {
        // Data is always "" and the fade transition is off on this path.
        openWebPageWithData(context, url, "", feature, disableRefresh, useFeedback, false)
    }

    private fun openWebPageWithData(context: Activity?, url: String, data: String?, feature: Int,
                                    disableRefresh: Boolean, useFeedback: Boolean, isAlphaFadeTransition: Boolean) {
        if (context == null) {
            KLog.d("toJSSupportedWebView", "context is null")
            return
        }
        // 打开一个activity，显示web
        val intent = Intent()
        intent.setClass(context, JsSupportWebActivity::class.java)
        val httpsUrl = HttpsParser.convertToHttps(url)
        intent.putExtra("yyweburl", httpsUrl)
        // Data is nullable, so the extra may hold null.
        intent.putExtra("yywebdata", data)
        intent.putExtra("webviewFeature", feature)
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh")
        }
        if (useFeedback) {
            // "usefeedback" is present only when true, never written as false.
            intent.putExtra("usefeedback", true)
        }
        if (isAlphaFadeTransition) {
            intent.putExtra("web_page_back_style", "exit")
        }
        context.startActivity(intent)
    }

    /**
     * Puts no title or data extras, only the URL, the feature and the optional refresh flag.
     */
    private fun openWebPageForResult(context: Activity?, url: String, feature: Int, disableRefresh: Boolean, requestCode: Int) {
        if (context == null) {
            KLog.d("toJSSupportedWebView", "context is null")
            return
        }
        // 打开一个activity，显示web
        val intent = Intent()
        intent.setClass(context, JsSupportWebActivity::class.java)
        val httpsUrl = HttpsParser.convertToHttps(url)
        intent.putExtra("yyweburl", httpsUrl)
        intent.putExtra("webviewFeature", feature)
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh")
        }
        // The result is delivered to this Activity's onActivityResult with the caller's
        // requestCode.
        context.startActivityForResult(intent, requestCode)
    }

}
