package com.ai.fly.pay.inapp;

import com.ai.fly.base.wup.VF.VerifyPurchaseReq;
import com.ai.fly.base.wup.VF.VerifyPurchaseRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface PayVerifyPurchaseApi_Internal {
    @ServiceName("vfui")
    @FuncName("verifyPurchase")
    @POST("/")
    Observable<ResponseWrapper<VerifyPurchaseRsp>> verifyPurchase(@Body VerifyPurchaseReq req);
}
