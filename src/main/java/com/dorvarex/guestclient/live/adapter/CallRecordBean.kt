/*
 * Holds one call record parsed by Gson, where the JSON keys "owUid" and "opType" fill anchorUid
 * and callType.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CallRecordBean constructor(
    val uid: Long,
    @SerializedName("owUid")
    val anchorUid: Long,
    @SerializedName("opType")
    val callType: Int,
    @SerializedName("startTime")
    val startTime: Long,
    @SerializedName("endTime")
    val endTime: Long,
    val nickName: String?,
    val avatar: String?,
    var remark: String?,
    var isEmptyData: Boolean
)
