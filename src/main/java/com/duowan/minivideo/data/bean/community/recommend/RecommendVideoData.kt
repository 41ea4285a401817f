package com.duowan.minivideo.data.bean.community.recommend

import com.yy.mobile.util.DontProguardClass

/**
 * Recommend video data.
 *
 */
@DontProguardClass
data class RecommendVideoData(
        var videoInfoList: List<VideoInfoItem>? = null,
        var viewType: String? = null,
        var code: Int = -1,
        var message: String? = null)
