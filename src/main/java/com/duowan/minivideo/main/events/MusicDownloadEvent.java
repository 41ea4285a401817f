package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** A track's download ended (state FINISH or ERROR). Posted on the plugin bus. */
public class MusicDownloadEvent {
    private final MusicStoreInfoData musicInfo;

    public MusicDownloadEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
