/*
 * Like request carrying only resid, passed to JsonUtils.toJson for its string form.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.utils.JsonUtils

/**
 * Add like request.
 *
 */
class AddLikeReq(private val resid: Long) {
    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
