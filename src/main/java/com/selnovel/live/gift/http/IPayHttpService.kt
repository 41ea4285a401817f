/*
 * Declares two POST calls to a URL given on each call. Both send appId, sign, data and ticket as
 * form fields plus an X-AuthType header, and return an Observable of DataResult wrapping one of
 * the two nested data classes.
 */
package com.selnovel.live.gift.http

import com.yy.mobile.util.DontProguardClass
import io.reactivex.Observable
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.Url

interface IPayHttpService {

    /**
     * 获取汇率
     */
    @Post
    fun getCurrencyExchangeRate(
        @Url url:String, @PostParam(key = "appId") appId:String,
        @PostParam(key = "sign") sign:String,
        @PostParam(key = "data") data:String,
        @PostParam(key = "ticket") ticket:String,
        @Header(key = "X-AuthType") AuthType:String): Observable<DataResult<CurrencyExchangeRateInfo>>

    /**
     * 获取Agency Pay Url
     */
    @Post
    fun getAgencyPayUrl(
        @Url url:String, @PostParam(key = "appId") appId:String,
        @PostParam(key = "sign") sign:String,
        @PostParam(key = "data") data:String,
        @PostParam(key = "ticket") ticket:String,
        @Header(key = "X-AuthType") AuthType:String): Observable<DataResult<EntranceInfo>>

    @DontProguardClass
    data class CurrencyExchangeRateInfo(
        var rate:Int,
        var srcCurrencyType:Int,
        var destCurrencyType:Int)

    @DontProguardClass
    data class EntranceInfo(var agencyPayUrl:String)


}
