package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * Message describing one page of MusicStoreInfoData items: the items, the page number, a timestamp
 * and a public enabled flag, all set in the constructor. The getters return the stored values, and
 * the list is held by reference.
 */
public final class InfoListPageMessage implements SlyMessage {

    private final List<MusicStoreInfoData> items;
    private final int page;
    private long timestamp;

    public final boolean enabled;

    public InfoListPageMessage(List<MusicStoreInfoData> items, int page, long timestamp, boolean enabled) {
        this.items = items;
        this.page = page;
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    public List<MusicStoreInfoData> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
