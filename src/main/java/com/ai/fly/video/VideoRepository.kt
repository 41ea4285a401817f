/*
 * Uses the WUP-type Retrofit service to request the multi-language list as an RxJava Observable,
 * sending a new empty MultiLangReq on each call.
 */
package com.ai.fly.video

import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.wup.VF.MultiLangReq
import com.ai.fly.base.wup.VF.MultiLangRsp
import com.dralavo.net.wup.converter.ResponseWrapper

import io.reactivex.Observable

class VideoRepository : AppRepository() {
    /**
     * The service proxy is created once for each repository instance.
     */
    private val videoApi = getRetrofit(ServerApiType.WUP).create(VideoRetrofitApi::class.java)

    fun getMultiLangList(): Observable<ResponseWrapper<MultiLangRsp>> {
        return videoApi.getMultiLangList(MultiLangReq())
    }
}
