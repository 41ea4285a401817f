package com.bi.musicstore.music.event;

import com.bi.musicstore.music.IMusicStoreClient;

import tv.athena.core.sly.SlyMessage;

/**
 * Message reporting a play state for a user. It pairs a long uid with an
 * IMusicStoreClient.PlayState value; both are final and exposed through getters.
 */
public final class PlayStateMessage implements SlyMessage {

    private final long uid;
    private final IMusicStoreClient.PlayState playState;

    public PlayStateMessage(long uid, IMusicStoreClient.PlayState playState) {
        this.uid = uid;
        this.playState = playState;
    }

    public long getUid() {
        return uid;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
