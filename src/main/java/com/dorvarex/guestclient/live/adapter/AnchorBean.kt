/*
 * Holds one anchor's profile parsed by Gson, where the JSON keys "avatar" and "video" fill
 * avatarUrl and smallVideoUrl.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class  AnchorBean(
    var uid: Long,
    var nickname:String?,
    @SerializedName("avatar")
    var avatarUrl:String?,
    @SerializedName("video")
    var smallVideoUrl:String?,
    var sid:Long,
    var age: Int = 0,
    var signature:String?,
    var region:String?,
    var languages:String?,
    var price: Long = 0,
    var status: Int = 0,
    var skills: String? = "",//主播特长
)
