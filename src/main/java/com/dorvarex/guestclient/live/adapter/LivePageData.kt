package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Describe： 主播列表分页数据
 */
@Keep
data class LivePageData constructor(
    var lastId: String?,
    @SerializedName("list")
    var anchorList: ArrayList<AnchorBean>
)
