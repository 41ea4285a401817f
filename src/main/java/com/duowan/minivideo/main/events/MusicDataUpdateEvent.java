package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** A track's download state or progress changed. Posted on the plugin bus. */
public class MusicDataUpdateEvent {
    private final MusicStoreInfoData musicInfo;

    public MusicDataUpdateEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
