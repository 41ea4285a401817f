/*
 * Wraps a status code and message text around the list of Data message entries.
 */
package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class MessageCenterResult(
    var code: Int,
    var message: String,
    var data: List<Data>
)
