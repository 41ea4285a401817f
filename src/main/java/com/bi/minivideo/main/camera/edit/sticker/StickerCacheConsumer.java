/*
 * RxJava consumer for the cached sticker list. A null value falls back to loading from remote.
 * Otherwise it stores the data on the model, rebuilds the model's lists and tells the data-back
 * listener, with 2 as the source. stickerModel must be assigned before accept is called.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import com.bi.minivideo.main.camera.edit.sticker.effect.EffectData;
import com.yy.mobile.util.log.MLog;

import io.reactivex.functions.Consumer;

class StickerCacheConsumer implements Consumer<EffectData> {
    StickerModel stickerModel ;
    @Override
    public void accept(EffectData effectData) throws Exception {
        handleCacheData(effectData);
    }

    public void handleCacheData(EffectData effectData) throws Exception {
        if (effectData == null) {
            stickerModel.loadFromRemote();
            return;
        }
        stickerModel.effectData = effectData;
        stickerModel.populateFromData(effectData);
        MLog.debug("StickerModel", "loadFromCache:" + String.valueOf(stickerModel.effectData));
        // Source 2 marks cached data; StickerModel.loadFromRemote reports remote data with source
        // 3.
        if (stickerModel.dataBackListener != null)
            stickerModel.dataBackListener.onDataBack(stickerModel.effectData, 2);
    }
}
