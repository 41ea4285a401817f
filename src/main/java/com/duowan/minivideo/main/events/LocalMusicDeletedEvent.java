package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** A local music file was deleted. Posted on the plugin bus. */
public class LocalMusicDeletedEvent {
    private final MusicStoreInfoData musicInfo;

    public LocalMusicDeletedEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
