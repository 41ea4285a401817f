/*
 * Wraps a nullable FollowListData with a response code, each bound by SerializedName to its
 * matching JSON key.
 */
package com.duowan.minivideo.data.bean.community.follow

import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FollowListResult(
        @SerializedName("code")
        val code: Int,
        @SerializedName("data")
        val data: FollowListData?
)
