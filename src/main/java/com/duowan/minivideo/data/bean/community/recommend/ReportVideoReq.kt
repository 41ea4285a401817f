/*
 * Report request for resid; uid and hdid are fetched once in init, so the HiidoReporter core from
 * ServiceLocator must be reachable whenever one is built.
 */
package com.duowan.minivideo.data.bean.community.recommend

import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper
import com.duowan.utils.JsonUtils

/**
 * Report video request.
 *
 */
class ReportVideoReq(val resid: Long) {
    private val uid: Long
    private val hdid: String

    init {
        uid = AccountHelper.getUid()
        hdid = ServiceLocator.getCore(HiidoReporter::class.java).hdid
    }

    fun toJson(): String {
        return JsonUtils.toJson(this)
    }
}
