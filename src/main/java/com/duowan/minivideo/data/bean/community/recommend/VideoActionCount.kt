/*
 * Holds the like, watch, share and comment totals for one video; each defaults to zero.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class VideoActionCount (
    var likeTotalNum: Int = 0,
    var watchTotalNum: Int = 0,
    var shareTotalNum: Int = 0,
    var commentTotalNum: Int = 0
)
