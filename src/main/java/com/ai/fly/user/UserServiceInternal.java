package com.ai.fly.user;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.ai.fly.user.message.MessageRetrofitApi;
import com.dralavo.arch.Component;
import com.dralavo.arch.repository.FetchPolicy;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;

/**
 * The user's notifications on the WUP backend: the list of one tab and the unread amount.
 */
@Component(UserServiceInternal.class)
public class UserServiceInternal extends AppRepository {

    private MessageRetrofitApi api = getRetrofit(ServerApiType.WUP).create(MessageRetrofitApi.class);

    /**
     * type is the notification tab, sent as iSrc; nextId is the paging cursor, 0 for the first
     * page. The list is never cached.
     */
    public Observable<FetchResult<NotificationListRsp>> fetchNotificationList(int type, int num, long nextId) {
        NotificationListReq req = new NotificationListReq();
        req.iSrc = type;
        req.lNextId = nextId;
        return fetch(FetchPolicy.ONLY_NET, null, api.getNotificationList(req));
    }

    public Observable<ResponseWrapper<NotificationAmountRsp>> getNotificationAmount() {
        return api.getNotificationAmount(new NotificationAmountReq());
    }
}
