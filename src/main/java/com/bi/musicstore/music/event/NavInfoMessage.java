package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreNavInfo;

import tv.athena.core.sly.SlyMessage;

/**
 * Message carrying one MusicStoreNavInfo, set in the constructor and returned unchanged by
 * getNavInfo.
 */
public final class NavInfoMessage implements SlyMessage {
    private final MusicStoreNavInfo navInfo;

    public NavInfoMessage(MusicStoreNavInfo navInfo) {
        this.navInfo = navInfo;
    }

    public MusicStoreNavInfo getNavInfo() {
        return navInfo;
    }
}
