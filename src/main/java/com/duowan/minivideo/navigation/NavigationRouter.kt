package com.duowan.minivideo.navigation

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.yy.mobile.util.log.MLog

/**
 * Opens the screen a link names (sodamobile://host/path?query, from a browser, another app or a
 * push): the route "/host/path", with each query value handed on as a string extra.
 */
object NavigationRouter {
    /** The router itself, for Java callers that write NavigationRouter.instance. */
    @JvmField
    val instance: NavigationRouter = this

    /** Called by the main screen with the intent that started or renewed it. */
    @JvmStatic
    fun route(activity: Activity, intent: Intent) = handleIntent(activity, intent)

    /** False when the intent carries no link. */
    fun handleIntent(activity: Activity, intent: Intent?): Boolean {
        val uri = intent?.data
        if (uri?.host == null) {
            return false
        }
        MLog.info("NavigationRouter", "handleIntent uri = %s", uri)
        val postcard = ARouter.getInstance().build("/" + uri.host + (uri.path ?: ""))
        for (name in uri.queryParameterNames) {
            postcard.withString(name, uri.getQueryParameter(name))
        }
        postcard.navigation(activity)
        return true
    }
}
