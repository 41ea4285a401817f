/*
 * SlyMessage event carrying a MusicStoreInfoData. The constructor sets only musicInfo, so index
 * stays zero unless a sender assigns it.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public class MusicInfoSelectMessage implements SlyMessage {

    public MusicStoreInfoData musicInfo;
    public int index;
    public MusicInfoSelectMessage(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

}
