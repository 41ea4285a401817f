package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** A track was chosen for use; the store opens its clip panel. Posted on the plugin bus. */
public class MusicClipResponseEvent {
    private final MusicStoreInfoData musicInfo;

    public MusicClipResponseEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
