package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

/**
 * The number of unread messages of the asked business types.
 */
@DontProguardClass
data class UnReadMsgResult(
    var code: Int = -1,
    var message: String? = null,
    var count: Int = 0
)
