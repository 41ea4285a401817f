package com.duowan.minivideo.navigation

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.yy.mobile.util.log.MLog

/**
 * Routes the app's "sodamobile://" links, from a browser, another app or a push, to the screen
 * that their path names among the ARouter routes (sodamobile://app/guide/activity opens
 * "/guide/activity"), with the link's query parameters as the screen's extras. Intents without
 * such a link are left alone.
 */
object NavigationRouter {
    /** The router itself, for Java callers that write NavigationRouter.instance. */
    @JvmField
    val instance: NavigationRouter = this

    private const val SCHEME = "sodamobile"

    /** Called by the main screen with the intent that started or renewed it. */
    @JvmStatic
    fun route(activity: Activity, intent: Intent) = handleIntent(activity, intent)

    fun handleIntent(activity: Activity, intent: Intent) {
        val uri = intent.data
        if (uri == null || SCHEME != uri.scheme || uri.path.isNullOrEmpty() || uri.path == "/") {
            return
        }
        MLog.info("NavigationRouter", "handleIntent uri = %s", uri)
        ARouter.getInstance().build(uri).navigation(activity)
    }
}
