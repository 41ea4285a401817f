/*
 * Retrofit interface for the vfui getPopMsg call. It posts the PopMsgReq as the body to the root
 * path and returns the wrapped PopMsgRsp as an Observable.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VflyWupService_Internal {

    @FuncName("getPopMsg")
    @ServiceName("vfui")
    @POST("/")
    io.reactivex.Observable<ResponseWrapper<PopMsgRsp>> getAppShadow(@Body PopMsgReq popMsgReq);
}
