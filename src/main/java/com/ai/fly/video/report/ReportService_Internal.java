/*
 * Declares the reportEvil call as a POST to the root path with the request as body, under the same
 * function name that ReportEvilService uses.
 */
package com.ai.fly.video.report;

import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportService_Internal {
    @FuncName("reportEvil")
    @POST("/")
    Observable<ResponseWrapper<ReportEvilRsp>> reportEvil(@Body ReportEvilReq req);
}
