package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** The music files found on the phone. Posted on the plugin bus. */
public class LocalMusicListEvent {
    private final java.util.List<MusicStoreInfoData> musicList;

    public LocalMusicListEvent(java.util.List<MusicStoreInfoData> musicList) {
        this.musicList = musicList;
    }

    public java.util.List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }
}
