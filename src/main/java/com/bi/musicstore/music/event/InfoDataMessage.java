package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

/**
 * Message carrying a single MusicStoreInfoData, set once in the constructor and returned as the
 * same reference by getInfoData.
 */
public final class InfoDataMessage implements SlyMessage {
    private final MusicStoreInfoData infoData;

    public InfoDataMessage(MusicStoreInfoData infoData) {
        this.infoData = infoData;
    }

    public MusicStoreInfoData getInfoData() {
        return infoData;
    }
}
