/*
 * Mutable data class holding one push payload's fields; every property is required and non-null.
 */
package com.bi.minivideo.data.bean

data class PushPayloadData(
    var pushId: Long,
    var layout: Long,
    var pushTitle: String,
    var skiplink: String,
    var foregroundNotify_ctrl: Long,
    var skiptype: Int,
    var action: Int,
    var type: Int,
    var pushtext: String
)
