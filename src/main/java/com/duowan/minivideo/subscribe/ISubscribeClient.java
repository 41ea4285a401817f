/*
 * Callback contract for subscription events: a page of subscriptions with an end flag, subscribe
 * and unsubscribe outcomes with optional error text, and a subscription count, each carrying a
 * requestId.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.basesdk.core.ICoreClient;

import java.util.List;

public interface ISubscribeClient extends ICoreClient {


    /**
     * 获取用户的关注签约儿们返回事件
     */
    void onGetSubscribeList(long requestId, List<SubscribeInfo> subscribeInfoList, boolean isEnd);

    /**
     * 订阅结果
     */
    void onSubscribeResult(long requestId, boolean result, String error);

    /**
     * 退订结果
     */
    void onUnSubscribeResult(long requestId, boolean result);

    /**
     * 查询用户的关注儿们数结果返回
     */
    void onQuerySubscribeNumResult(long requestId, long num);
}
