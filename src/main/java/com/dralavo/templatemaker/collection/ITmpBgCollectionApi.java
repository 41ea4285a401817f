/*
 * Declares one remote call, getCompositeMom, under service name "vfui". It takes a CompositeMomReq
 * and emits the CompositeMomRsp wrapped in ResponseWrapper through an Observable.
 */
package com.dralavo.templatemaker.collection;

import com.ai.fly.base.wup.VF.CompositeMomReq;
import com.ai.fly.base.wup.VF.CompositeMomRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@RetrofitService
@ServiceName("vfui")
public interface ITmpBgCollectionApi {

    @FuncName("getCompositeMom")
    Observable<ResponseWrapper<CompositeMomRsp>> getCompositeMom(CompositeMomReq type);
}
