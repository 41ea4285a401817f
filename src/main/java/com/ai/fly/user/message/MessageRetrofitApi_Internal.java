/*
 * Declares the same two notification calls as MessageRetrofitApi. Here each method carries its own
 * service and function names and is declared as an HTTP POST to the root path, with the request
 * object as the body.
 */
package com.ai.fly.user.message;

import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Both methods post to the same root path, so the two calls differ only in their function name
 * annotation, request type and return type.
 */
@RetrofitInternalService
public interface MessageRetrofitApi_Internal {

    /**
     * *获取全量消息列表 *
     *
     * @param req NotificationListReq
     * @return NotificationListRsp
     */
    @ServiceName("vfui")
    @FuncName("getNotificationList")
    @POST("/")
    Single<NotificationListRsp> getNotificationList(@Body NotificationListReq req);

    /**
     * * 多类型消息统计接口 *
     *
     * @param req NotificationAmountReq
     * @return NotificationAmountRsp
     */
    @ServiceName("vfui")
    @FuncName("getNotificationAmount")
    @POST("/")
    Observable<ResponseWrapper<NotificationAmountRsp>> getNotificationAmount(@Body NotificationAmountReq req);

}
