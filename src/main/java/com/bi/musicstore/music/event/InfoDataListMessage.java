package com.bi.musicstore.music.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * Message wrapping a list of MusicStoreInfoData. The list reference is stored as given, so any
 * later change the sender makes to it shows through getInfoDataList.
 */
public final class InfoDataListMessage implements SlyMessage {
    private final List<MusicStoreInfoData> infoDataList;

    public InfoDataListMessage( List<MusicStoreInfoData> infoDataList) {
        this.infoDataList = infoDataList;
    }

    public List<MusicStoreInfoData> getInfoDataList() {
        return infoDataList;
    }
}
