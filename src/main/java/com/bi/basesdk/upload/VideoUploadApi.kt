package com.bi.basesdk.upload

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoUploadApi {
    /**
     * Both values travel URL-encoded in the query string, so the request has no body.
     */
    @GET("biugo-video/upload/oss/uploadAttachment")
    fun uploadAttachment(@Query("type") type: Int, @Query("dataInfo") dataInfo: String):
            Flowable<Response>
}
