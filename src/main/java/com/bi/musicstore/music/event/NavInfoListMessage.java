package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreNavInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * Message wrapping a list of MusicStoreNavInfo. The list is stored and returned by reference, not
 * copied, so the sender and every reader share it.
 */
public final class NavInfoListMessage implements SlyMessage {
    private final List<MusicStoreNavInfo> navInfos;

    public NavInfoListMessage(List<MusicStoreNavInfo> navInfos) {
        this.navInfos = navInfos;
    }

    public List<MusicStoreNavInfo> getNavInfos() {
        return navInfos;
    }
}
