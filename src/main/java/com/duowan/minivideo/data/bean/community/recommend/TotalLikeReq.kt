/*
 * Total-like request; uid defaults to 0 instead of the current account.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.utils.JsonUtils

/**
 * Total like request.
 *
 */
class TotalLikeReq(var uid: Long = 0) {
    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
