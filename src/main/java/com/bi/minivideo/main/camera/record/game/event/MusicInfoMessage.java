/*
 * SlyMessage event carrying one MusicStoreInfoData reference, assigned from the constructor
 * without copying or null checks.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public class MusicInfoMessage implements SlyMessage {

    public MusicStoreInfoData musicInfo;

    public MusicInfoMessage(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }


}
