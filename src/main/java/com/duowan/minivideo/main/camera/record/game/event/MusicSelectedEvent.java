package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/** A music was chosen for the recording; duration is the length to record with it, in ms. */
public class MusicSelectedEvent {
    public final MusicStoreInfoData musicInfo;
    public final int duration;

    public MusicSelectedEvent(MusicStoreInfoData musicInfo, int duration) {
        this.musicInfo = musicInfo;
        this.duration = duration;
    }
}
