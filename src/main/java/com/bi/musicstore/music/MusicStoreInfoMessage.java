/*
 * Carries one MusicStoreInfoData as a SlyMessage; the reference is kept as given, without copying,
 * and may be null.
 */
package com.bi.musicstore.music;

import tv.athena.core.sly.SlyMessage;

public final class MusicStoreInfoMessage implements SlyMessage {
    private final MusicStoreInfoData musicInfo;

    public MusicStoreInfoMessage(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
