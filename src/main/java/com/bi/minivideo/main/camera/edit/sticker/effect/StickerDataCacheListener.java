/*
 * Receives the sticker list response: on success with code 0 it caches the list under key
 * "sticker" in the background and starts image prefetch; errors are only logged.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

import com.bi.minivideo.main.camera.edit.sticker.StickerModel;
import com.yy.mobile.util.log.MLog;

final class StickerDataCacheListener implements StickerModel.StickerDataResultListener {
    @Override
    public void onSuccess(EffectData effectData) {
        MLog.debug("FilterListDataPreLoadHelp", "reqStickerData:" + effectData);
        // A non-zero code is logged above but neither cached nor prefetched.
        if (effectData.code == 0) {
            FilterListDataPreLoadHelper.cacheStickerData(effectData, "sticker");
            FilterListDataPreLoadHelper.prefetchImages(effectData);
        }
    }

    @Override
    public void onError(String message) {
        MLog.error("FilterListDataPreLoadHelp", "reqStickerData:" + message);
    }
}
