/*
 * Declares the sticker request for the HTTP service's generated proxy: a GET to a caller-given
 * URL, with caller headers and version and os query parameters, returning the ApiResult as an
 * Observable.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.info.EmoticonGroupInfo
import io.reactivex.Observable
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.Url

interface IOvoApi {
    @Get
    fun getArSticker(@Url url: String,
                     @HeaderMap headers: Map<String, String>,
                     @GetParam(key = "version") version: String,
                     @GetParam(key = "os") os: String): Observable<ApiResult<List<EmoticonGroupInfo>>>
}
