package com.duowan.minivideo.data.bean.community.follow

import com.duowan.minivideo.userinfo.UserInfo
import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

/**
 * User info bean with follow state.
 *
 */
@DontProguardClass
data class UserInfoBean(
        @SerializedName("userInfo") var userInfo: UserInfo,
        @SerializedName("isFocus") var isFocus: Boolean = false) {}
