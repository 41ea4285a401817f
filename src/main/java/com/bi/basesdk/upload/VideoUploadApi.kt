package com.bi.basesdk.upload

import com.bi.basesdk.http.HttpResult
import com.bi.basesdk.oss.OssTokenBean
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoUploadApi {
    /**
     * Both values travel URL-encoded in the query string, so the request has no body.
     */
    @GET("biugo-video/upload/oss/uploadAttachment")
    fun uploadAttachment(@Query("type") type: Int, @Query("dataInfo") dataInfo: String):
            Flowable<Response>

    /**
     * OSS STS grant for count files, for the signed-in user.
     */
    @GET("biugo-video/upload/oss/sts")
    fun getUploadTokenBean(@Query("uid") uid: Long, @Query("sign") webToken: String?, @Query("count") count: Int):
            Observable<HttpResult<OssTokenBean>>

    /**
     * OSS STS grant for count files, without an account.
     */
    @GET("biugo-video/upload/oss/sts")
    fun getUploadTokenAnonymity(@Query("count") count: Int): Observable<HttpResult<OssTokenBean>>
}
