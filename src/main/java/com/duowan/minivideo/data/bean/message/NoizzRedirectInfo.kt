package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

/**
 * The app's own redirect of a message: a RedirectType and its target.
 */
@DontProguardClass
data class NoizzRedirectInfo(
    var redirectType: Int = RedirectType.NONE,
    var redirectValue: String? = null
)
