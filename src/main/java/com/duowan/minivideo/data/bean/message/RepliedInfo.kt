package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

/**
 * The comment that a comment message answers.
 */
@DontProguardClass
data class RepliedInfo(
    var commentId: Long = 0,
    var uid: Long = 0,
    var content: String? = null
)
