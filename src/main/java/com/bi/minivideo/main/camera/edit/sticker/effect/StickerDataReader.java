/*
 * Adapts readStickerData to an RxJava Function mapping a cache file path to its parsed EffectData.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

import io.reactivex.functions.Function;

final class StickerDataReader implements Function<String, EffectData> {
    @Override
    public EffectData apply(String path) throws Exception {
        return FilterListDataPreLoadHelper.readStickerData(path);
    }
}
