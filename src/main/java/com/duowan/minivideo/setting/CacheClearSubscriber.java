/*
 * Clears the assigned SettingActivity's remote, Glide, extra and splash caches in that order, then
 * emits true. If any step throws, the later steps are skipped and the error carries only the
 * original message. activity must be set before subscribing.
 */
package com.duowan.minivideo.setting;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class CacheClearSubscriber implements SingleOnSubscribe<Boolean> {

    SettingActivity activity;

    @Override
    public void subscribe(SingleEmitter<Boolean> e) throws Exception {
        try {
            activity.clearRemoteCache();
            activity.clearGlideCache();
            activity.clearExtraCache();
            activity.clearSplashCache();
            e.onSuccess(true);
        } catch (Exception exp) {
            e.onError(new Throwable(exp.getMessage()));
        }
    }
}
