/*
 * Immutable data holder of five strings, avatar, gender, nickname, openid and unionid, used as the
 * thirdData field of BindMobileResult.
 */
package com.dorvarex.guestclient.login

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ThirdData(
    val avatar: String,
    val gender: String,
    val nickname: String,
    val openid: String,
    val unionid: String
)
