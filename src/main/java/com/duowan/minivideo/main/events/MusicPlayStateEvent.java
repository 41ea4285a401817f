package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.core.IMusicStoreClient;

/** A track's play state changed; music id 0 stands for whatever track is playing. Posted on the plugin bus. */
public class MusicPlayStateEvent {
    private final long musicId;
    private final IMusicStoreClient.PlayState playState;

    public MusicPlayStateEvent(long musicId, IMusicStoreClient.PlayState playState) {
        this.musicId = musicId;
        this.playState = playState;
    }

    public long getMusicId() {
        return musicId;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
