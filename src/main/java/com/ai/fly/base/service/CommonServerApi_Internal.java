/*
 * Declares reportEvent as a POST to "/" on the "commui" service with function name reportEvent,
 * sending ReportEventReq as the body and passing the request through
 * ReportServiceImpl.UserIdInterceptor.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface CommonServerApi_Internal {
    /**
     * 上报事件信息
     */
    @ServiceName(value = "commui")
    @RequestInterceptorClass(ReportServiceImpl.UserIdInterceptor.class)
    @POST("/")
    @FuncName("reportEvent")
    Observable<Integer> reportEvent(@Body ReportEventReq reportEventReq);
}
