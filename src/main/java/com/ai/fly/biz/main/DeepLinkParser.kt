package com.ai.fly.biz.main

import android.net.Uri
import android.text.TextUtils

/**
 * Tells whether a link is one that RouterNavigator can open: it needs a scheme and a host, and
 * an action parameter or a path naming the page.
 */
object DeepLinkParser {

    @JvmStatic
    fun isDeepLink(uri: Uri?): Boolean {
        if (uri == null || TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(uri.host)) {
            return false
        }
        if (uri.isOpaque) {
            return false
        }
        return !TextUtils.isEmpty(uri.getQueryParameter("action")) || !TextUtils.isEmpty(uri.path?.trim('/'))
    }
}
