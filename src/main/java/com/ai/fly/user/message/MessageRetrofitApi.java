/*
 * Declares the two remote calls of the vfui service. One fetches the full notification list as a
 * Single. The other fetches notification counts per type as an Observable of wrapped responses.
 * Service and function names come from annotations rather than HTTP paths.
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

import retrofit2.RetrofitService;

/**
 * The class-level service name applies to both methods.
 */
@ServiceName("vfui")
@RetrofitService
public interface MessageRetrofitApi {

    /**
     * * 获取全量消息列表 *
     *
     * @param req NotificationListReq
     * @return NotificationListRsp
     */
    @FuncName("getNotificationList")
    Single<NotificationListRsp> getNotificationList(NotificationListReq req);

    /**
     * *多类型消息统计接口 *
     *
     * @param req NotificationAmountReq
     * @return NotificationAmountRsp
     */
    @FuncName("getNotificationAmount")
    Observable<ResponseWrapper<NotificationAmountRsp>> getNotificationAmount(NotificationAmountReq req);

}
