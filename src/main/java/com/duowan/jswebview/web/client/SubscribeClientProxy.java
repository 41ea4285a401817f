/*
 * Wraps one SubscribeListener and passes each of its four callbacks, with the same arguments, to
 * the delegate given at construction.
 */
package com.duowan.jswebview.web.client;

import com.duowan.jswebview.web.model.SubscribeInfo;

import java.util.List;

public class SubscribeClientProxy implements SubscribeListener {

    private SubscribeListener delegate;

    public SubscribeClientProxy(
            SubscribeListener delegate) {
        // The delegate must be non-null, since every callback dereferences it without a check.
        this.delegate = delegate;
    }

    @Override
    public void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean map) {
        delegate.onGetSubscribeList(uid, list, map);
    }

    @Override
    public void onSubscribeResult(long uid, boolean result, String errorText) {
        delegate.onSubscribeResult(uid, result, errorText);
    }

    @Override
    public void onUnSubscribeResult(long uid, boolean result) {
        delegate.onUnSubscribeResult(uid, result);
    }

    @Override
    public void onQuerySubscribeNumResult(long uid, long num) {
        delegate.onQuerySubscribeNumResult(uid, num);
    }

}
