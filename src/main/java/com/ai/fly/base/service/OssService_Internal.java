/*
 * Describes getSTS as a POST to "/" on the "commui" service with STSReq as the body and
 * FileUploadServiceImpl.UserIdProvider as the interceptor, matching the private OssService
 * interface in FileUploadServiceImpl.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface OssService_Internal {

    @RequestInterceptorClass(FileUploadServiceImpl.UserIdProvider.class)
    @ServiceName(value = "commui")
    @POST("/")
    @FuncName("getSTS")
    Observable<STSRsp> getSTS(@Body STSReq stsReq);

}
