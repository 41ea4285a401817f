package com.ai.fly.pay.inapp;

import com.ai.fly.base.wup.VF.VerifyPurchaseReq;
import com.ai.fly.base.wup.VF.VerifyPurchaseRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

/**
 * The backend's check of a store purchase (vfui.verifyPurchase); keep it in step with
 * PayVerifyPurchaseApi_Internal.
 */
@ServiceName("vfui")
@RetrofitService
public interface PayVerifyPurchaseApi {

    @FuncName("verifyPurchase")
    Observable<ResponseWrapper<VerifyPurchaseRsp>> verifyPurchase(VerifyPurchaseReq req);
}
