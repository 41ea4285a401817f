/*
 * Message holding a publish status, resource id and video id.
 */
package com.duowan.minivideo.upload.data

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class PublishStatusMsg(
        var status: Int = 0,
        var resid: Int = 0,
        var videoid: String = ""
)
