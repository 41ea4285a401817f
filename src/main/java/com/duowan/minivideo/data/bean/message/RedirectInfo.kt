package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

/**
 * Where tapping a message leads: a RedirectType and its target (a URL, topic, video or music id).
 */
@DontProguardClass
data class RedirectInfo(
    var redirectType: Int = RedirectType.NONE,
    var redirectValue: String? = null
)
