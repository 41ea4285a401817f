/*
 * Watch report for resid with seconds, from and event, plus the uid read at construction, passed
 * to JsonUtils.toJson.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

class AddWatchReq(resid: Long,
                  seconds: Long,
                  from: Int,
                  event: AddWatchReqEvent) {
    private val resid: Long
    private val seconds: Long
    private val from: Int
    private val event: AddWatchReqEvent

    /**
     * Copies the arguments into the private fields; uid, declared below, is set after this block.
     */
    init {
        this.resid = resid
        this.seconds = seconds
        this.from = from
        this.event = event
    }

    private val uid = AccountHelper.getUid()

    fun toJson(): String {
        return JsonUtils.toJson(this)
    }

}
