/*
 * Optional extras for a message entry; missing fields stay null, and commentType falls back to -1.
 */
package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class BusinessExtend(
    var noizzRedirectInfo: NoizzRedirectInfo? = null,
    var commentType: Int = -1,
    var repliedInfo: RepliedInfo? = null
)
