/*
 * Adapts a ShareSDK PlatformActionListener to the app's ShareCallback: each of the three outcomes
 * is passed on with the platform mapped by ShareServiceImpl's toPlatformUser or toPlatformDef, and
 * the action code is not passed on.
 */
package com.duowan.share;

import com.duowan.baseapi.service.share.wrapper.ShareCallback;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Passes a ShareSDK result on to the app's callback, with the platform's account.
 */
class ShareCallbackListener implements PlatformActionListener {
    private final ShareCallback callback;

    ShareCallbackListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // With no callback every outcome is dropped; a completed share calls onSuccess and then
        // onComplete, both with the same result map.
        if (callback != null) {
            callback.onSuccess(ShareServiceImpl.toPlatformUser(platform), result);
            callback.onComplete(ShareServiceImpl.toPlatformUser(platform), result);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (callback != null) {
            callback.onError(ShareServiceImpl.toPlatformDef(platform), throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (callback != null) {
            callback.onCancel(ShareServiceImpl.toPlatformDef(platform));
        }
    }
}
