package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

/**
 * Message carrying one MusicStoreInfoData, stored at construction and returned as the same
 * reference by getInfoData.
 */
public final class SelectedInfoMessage implements SlyMessage {
    private final MusicStoreInfoData infoData;

    public SelectedInfoMessage(MusicStoreInfoData infoData) {
        this.infoData = infoData;
    }

    public MusicStoreInfoData getInfoData() {
        return infoData;
    }
}
