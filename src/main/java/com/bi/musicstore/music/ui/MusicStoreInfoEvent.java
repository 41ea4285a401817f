/*
 * Message that wraps one MusicStoreInfoData, set through the constructor and held in a public,
 * writable field.
 */
package com.bi.musicstore.music.ui;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public class MusicStoreInfoEvent implements SlyMessage {
    public MusicStoreInfoData musicInfo;

    public MusicStoreInfoEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }
}
