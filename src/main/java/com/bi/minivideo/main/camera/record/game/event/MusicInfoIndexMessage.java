/*
 * SlyMessage event pairing a MusicStoreInfoData with an index. The constructor takes the index
 * first and the music info second.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public class MusicInfoIndexMessage implements SlyMessage {

    public MusicStoreInfoData musicInfo;
    public int index;
    public MusicInfoIndexMessage(int index, MusicStoreInfoData musicInfo) {
        this.index = index;
        this.musicInfo = musicInfo;
    }


}
