/*
 * Pairs a certification id with its description; each FromUser carries one as certInfo.
 */
package com.duowan.minivideo.data.bean.message

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class CertInfo(
    var id: Long,
    var description: String
)
