/*
 * Declares Retrofit GET endpoints that return RxJava Observables, with every argument sent as a
 * URL query parameter. Three endpoints share an appId, sign and data triple and a
 * ResultRoot-wrapped ResponseResult body. The other two take a uid and decode into their own
 * result classes.
 */
package com.bi.minivideo.data.http.api

import com.duowan.minivideo.data.bean.ResponseResult
import com.bi.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.duowan.minivideo.data.http.ResultRoot
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * IsodaConfigRepository passes this class to its base through getType and calls it through api.
 */
interface iSodaApi {
    /**
     * Unlike the signed endpoints, this returns the bare MarkReportDoneResult with no ResultRoot
     * wrapper.
     */
    @GET("/client/markReportDone")
    fun markReportDone(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<MarkReportDoneResult>

    /**
     * 上传一键曝光内容
     */
    @GET("/1.0/expose/addHiddoExpose")
    fun addHiddoExpose(
        @Query("appId") appId: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

    /**
     * 删除服务器的视频
     */
    @GET("/1.0/deleteVideoByResid")
    fun deleteVideoByResid(
        @Query("appId") appId: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

    /**
     * 获取拍摄视频最大时长是否延长
     */
    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(@Query("uid") uid: Long): Observable<CaptureTimeExtendResult>

    /**
     * 举报视频等
     */
    @GET("/1.0/reportVideo")
    fun reportVideo(
        @Query("appId") appId: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

}
