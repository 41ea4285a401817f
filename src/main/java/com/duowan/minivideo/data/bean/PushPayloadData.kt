package com.duowan.minivideo.data.bean

/**
 * 推送 payload 的数据模型.
 *
 */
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
        ) {}
