/*
 * Wraps another ISubscribeClient and forwards each of its four callbacks unchanged, with the same
 * arguments, to that client.
 */
package com.duowan.minivideo.subscribe;

import java.util.List;

public class SubscribeClientProxy implements ISubscribeClient {
    /**
     * Set once in the constructor; it must be non-null, since every method calls it without a
     * check.
     */
    private ISubscribeClient delegate;

    public SubscribeClientProxy(ISubscribeClient client) {
        this.delegate = client;
    }

    @Override
    public void onGetSubscribeList(long requestId, List<SubscribeInfo> subscribeInfoList, boolean isEnd) {
        delegate.onGetSubscribeList(requestId, subscribeInfoList, isEnd);
    }

    @Override
    public void onSubscribeResult(long requestId, boolean result, String error) {
        delegate.onSubscribeResult(requestId, result, error);
    }

    @Override
    public void onUnSubscribeResult(long requestId, boolean result) {
        delegate.onUnSubscribeResult(requestId, result);
    }

    @Override
    public void onQuerySubscribeNumResult(long requestId, long num) {
        delegate.onQuerySubscribeNumResult(requestId, num);
    }
}
