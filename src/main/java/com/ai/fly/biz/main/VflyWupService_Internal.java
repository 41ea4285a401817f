/*
 * Declares the vfui doLaunch call as a Retrofit POST to the root path, sending the LaunchReq as
 * the request body and emitting the LaunchRsp through an Observable.
 */
package com.ai.fly.biz.main;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VflyWupService_Internal {
    @ServiceName("vfui")
    @FuncName(value = "doLaunch")
    @POST("/")
    Observable<LaunchRsp> doLaunch(@Body LaunchReq req);
}
