/*
 * Kept data class; equality, hashCode and copy cover uid, nickname and avatar.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class User(var uid: Long, var nickName: String, var avatarUrl: String)
