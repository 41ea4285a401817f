/*
 * Holds a response code, defaulting to -1 when unset, and an optional message.
 */
package com.duowan.minivideo.data.bean.automaticlog

data class MarkReportDoneResult(
    var code : Int = -1,
    var message: String? = null
)
