/*
 * Carries a third-party account's profile and access token.
 */
package com.duowan.minivideo.login.oversea

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class ThirdUserInfo(
        val openid: String,
        val nickname: String,
        private val gender: String?,
        val avatar: String,
        val accessToken: String
) {

    /**
     * Exact "male"/"female" become "m"/"f"; null or any other value gives an empty string.
     */
    val sexVal: String
        get() = if (gender == "male") "m"
        else if (gender == "female") "f"
        else ""

}
