/*
 * Holds two nullable user lists, one for following and one for followers, plus an isEnd flag. Each
 * SerializedName binds its property to the JSON key of the same name for Gson.
 */
package com.duowan.minivideo.data.bean.community.follow

import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FollowListData(
        @SerializedName("followingUsers")
        val followingUsers: ArrayList<UserInfoBean>?,
        @SerializedName("followerUsers")
        val followerUsers: ArrayList<UserInfoBean>?,
        @SerializedName("isEnd")
        val isEnd: Boolean
)
