/*
 * Asks the iSoda service whether this client should upload its local logs, and marks the upload as
 * done afterwards. Both calls send the logged-in uid and the hdid from the HiidoReporter core,
 * found through ServiceLocator. The host set and api class are the same as in
 * IsodaConfigRepository.
 */
package com.duowan.minivideo.data.http.repository

import com.duowan.basesdk.core.ServiceLocator
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.HttpEnvHost
import com.duowan.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.duowan.minivideo.data.bean.automaticlog.NeedReportResult
import com.duowan.minivideo.data.http.api.iSodaApi
import com.duowan.minivideo.config.HostUrls
import io.reactivex.Observable

/**
 * 检查用户是否需要上报客户端本地日志和标记用户已完成日志上报
 */
object LogReportRepository : BaseRepository<iSodaApi>() {

    override fun getEnvHost(): HttpEnvHost {
        return object : HttpEnvHost {
            override fun devHost(): String = HostUrls.isodaConfigTest
            override fun testHost(): String = HostUrls.isodaConfigTest
            override fun productHost(): String = HostUrls.isodaConfig
        }
    }

    override fun getType() = iSodaApi::class.java

    /**
     * 检查用户是否需要上报客户端本地日志
     */
    fun isNeedReport(): Observable<NeedReportResult> {
        // The uid and hdid are looked up again on every call rather than being cached.
        return api.isNeedReport(AccountHelper.getUid(), ServiceLocator.getCore(HiidoReporter::class.java).hdid)
    }

    /**
     * 标记用户已完成日志上报
     */
    fun markReportDone(): Observable<MarkReportDoneResult> {
        // This call sends the same uid and hdid pair as isNeedReport, fetched again at call time.
        return api.markReportDone(AccountHelper.getUid(), ServiceLocator.getCore(HiidoReporter::class.java).hdid)
    }

}
