/*
 * Holds one page of a music tab's list, the tab's type id and its paging counts; the constructor
 * sets every value once and the getters only read them.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** One page of a music tab's list arrived. Posted on the plugin bus. */
public class MusicStoreInfoEvent {
    private final java.util.List<MusicStoreInfoData> musicList;
    private final int typeId;
    private final int totalPage;
    private final int total;
    private final int currentPage;

    /**
     * typeId comes before the three paging ints; all four being int, an argument in the wrong slot
     * still compiles.
     */
    public MusicStoreInfoEvent(java.util.List<MusicStoreInfoData> musicList, int typeId, int totalPage, int total, int currentPage) {
        this.musicList = musicList;
        this.typeId = typeId;
        this.totalPage = totalPage;
        this.total = total;
        this.currentPage = currentPage;
    }

    public java.util.List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTypeId() {
        return typeId;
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
