/*
 * Sender of a message entry, held in Data.fromUser; every field, certInfo included, must be
 * supplied and non-null.
 */
package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class FromUser(
    var uid: Long,
    var nickName: String,
    var avatarUrl: String,
    var userType: String,
    var certInfo: CertInfo
)
