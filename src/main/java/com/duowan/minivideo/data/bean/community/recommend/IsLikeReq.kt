/*
 * Asks whether resid is liked, with the uid taken from AccountHelper in init when the object is
 * built.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

/**
 * Video is like or not request.
 *
 */
class IsLikeReq(private val resid: Long) {
    private val uid: Long

    init {
        uid = AccountHelper.getUid()
    }

    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
