/*
 * Wraps one VideoActionCount in field obj, which has no default and must be supplied.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class VideoActionCountResp(
    var obj: VideoActionCount
)
