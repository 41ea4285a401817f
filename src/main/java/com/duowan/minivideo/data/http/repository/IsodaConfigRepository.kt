/*
 * Asks the iSoda config service whether the logged-in user may record longer videos. As a Kotlin
 * object it is a single shared instance. getEnvHost and getType give BaseRepository the iSoda
 * hosts and the iSodaApi class. isCaptureMaxTimeExtended sends the current uid into the api call.
 */
package com.duowan.minivideo.data.http.repository

import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.HttpEnvHost
import com.duowan.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.duowan.minivideo.data.http.api.iSodaApi
import com.duowan.minivideo.config.HostUrls
import io.reactivex.Observable

/**
 * 获取iSoda配置
 */
object IsodaConfigRepository : BaseRepository<iSodaApi>() {



    /** 拍摄时长延长配置对应主播uid的key */
    val CAPTURE_TIME_EXTEND_CONFIG_HOST_UID = "CAPTURE_TIME_EXTEND_CONFIG_HOST_UID"

    /** 拍摄时长延长配置结果的key */
    val CAPTURE_TIME_EXTEND_CONFIG = "CAPTURE_TIME_EXTEND_CONFIG"


    override fun getEnvHost(): HttpEnvHost {
        // This is the same host set as LogReportRepository: dev and test both use isodaConfigTest.
        return object : HttpEnvHost {
            override fun devHost(): String = HostUrls.isodaConfigTest
            override fun testHost(): String = HostUrls.isodaConfigTest
            override fun productHost(): String = HostUrls.isodaConfig
        }
    }

    override fun getType() = iSodaApi::class.java

    /**
     * 查询当前用户是否可以延长最大拍摄时长
     */
    fun isCaptureMaxTimeExtended(): Observable<CaptureTimeExtendResult> {
        // The uid is read on each call, so the query is for whoever is logged in at that moment.
        return api.isCaptureMaxTimeExtended(AccountHelper.getUid())
    }

}
