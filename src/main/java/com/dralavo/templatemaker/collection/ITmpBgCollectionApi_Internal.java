/*
 * Declares the same getCompositeMom call as ITmpBgCollectionApi, but puts the service and function
 * names on the method. The request goes as the POST body to the root path, and the reply is a
 * wrapped CompositeMomRsp.
 */
package com.dralavo.templatemaker.collection;

import com.ai.fly.base.wup.VF.CompositeMomReq;
import com.ai.fly.base.wup.VF.CompositeMomRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ITmpBgCollectionApi_Internal {

    @ServiceName("vfui")
    @FuncName("getCompositeMom")
    @POST("/")
    Observable<ResponseWrapper<CompositeMomRsp>> getCompositeMom(@Body CompositeMomReq type);
}
