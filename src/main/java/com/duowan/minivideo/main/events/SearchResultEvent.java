/*
 * Holds one page of music search results with its paging counts; each value is set once here and
 * only read through the getters.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** One page of music search results arrived. Posted on the plugin bus. */
public class SearchResultEvent {
    private final java.util.List<MusicStoreInfoData> musicList;
    private final int totalPage;
    private final int total;
    private final int currentPage;

    public SearchResultEvent(java.util.List<MusicStoreInfoData> musicList, int totalPage, int total, int currentPage) {
        this.musicList = musicList;
        this.totalPage = totalPage;
        this.total = total;
        this.currentPage = currentPage;
    }

    /**
     * Returns the list the poster passed in, not a copy, so a receiver that changes it changes it
     * for every other receiver.
     */
    public java.util.List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
