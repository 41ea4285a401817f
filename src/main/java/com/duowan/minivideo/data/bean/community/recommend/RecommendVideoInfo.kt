/*
 * Top-level wrapper holding a RecommendVideoData, null unless set.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class RecommendVideoInfo(var data: RecommendVideoData? = null)
