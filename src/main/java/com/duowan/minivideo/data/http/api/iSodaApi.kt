package com.duowan.minivideo.data.http.api

import com.duowan.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.duowan.minivideo.data.bean.automaticlog.NeedReportResult
import com.duowan.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The app server's client and config calls.
 */
interface iSodaApi {
    @GET("/client/isNeedReport")
    fun isNeedReport(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<NeedReportResult>

    @GET("/client/markReportDone")
    fun markReportDone(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<MarkReportDoneResult>

    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(@Query("uid") uid: Long): Observable<CaptureTimeExtendResult>
}
