/*
 * Emits the combined byte size of the assigned SettingActivity's image and splash caches, so 600
 * plus 100 gives 700. On failure it emits an error carrying only the message. activity must be set
 * first.
 */
package com.duowan.minivideo.setting;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class CacheSizeSubscriber implements SingleOnSubscribe<Long> {

    SettingActivity activity;

    @Override
    public void subscribe(SingleEmitter<Long> e) throws Exception {
        try {
            long size = 0;
            size = size + activity.getImageCacheSize() + activity.getSplashCacheSize();
            e.onSuccess(size);
        } catch (Exception exp) {
            e.onError(new Throwable(exp.getMessage()));
        }
    }
}
