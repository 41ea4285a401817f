package com.duowan.minivideo.main.events;

import com.bi.musicstore.music.MusicStoreNavInfo;

/** The music store's tabs arrived. Posted on the plugin bus. */
public class MusicNavInfoEvent {
    private final java.util.List<MusicStoreNavInfo> navInfos;

    public MusicNavInfoEvent(java.util.List<MusicStoreNavInfo> navInfos) {
        this.navInfos = navInfos;
    }

    public java.util.List<MusicStoreNavInfo> getNavInfos() {
        return navInfos;
    }
}
