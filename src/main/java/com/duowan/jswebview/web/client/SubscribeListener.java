package com.duowan.jswebview.web.client;

import com.duowan.jswebview.web.model.SubscribeInfo;

import java.util.List;

/**
 * Told the results of follow (subscribe) requests, so a page can hear of them.
 */
public interface SubscribeListener {
    void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean success);

    void onSubscribeResult(long uid, boolean result, String errorText);

    void onUnSubscribeResult(long uid, boolean result);

    void onQuerySubscribeNumResult(long uid, long num);
}
