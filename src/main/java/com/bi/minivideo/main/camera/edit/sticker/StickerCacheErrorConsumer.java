/*
 * Error side of the cached sticker load: any failure just triggers a remote load through
 * stickerModel, which must be assigned first.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import io.reactivex.functions.Consumer;

class StickerCacheErrorConsumer implements Consumer<Throwable> {
    StickerModel stickerModel ;
    @Override
    public void accept(Throwable throwable) throws Exception {
        handleCacheError(throwable);
    }

    public void handleCacheError(Throwable throwable) throws Exception {
        stickerModel.loadFromRemote();
    }
}
