/*
 * Opens CommonWebViewActivity from the given activity, passing url and title under the "url" and
 * "title" extra keys that the activity reads.
 */
package com.dralavo.webview

import android.app.Activity
import android.content.Intent

import com.ai.fly.webview.WebViewService
import com.dralavo.arch.Component

@Component(WebViewService::class)
class WebViewServiceImpl: WebViewService {

    override fun gotoWebView(activity: Activity, title: String, url: String) {
        val intent = Intent(activity, CommonWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        activity.startActivity(intent)
    }

}
