package com.yy.bimodule.music.event;

/**
 * Posted on the message bus when the chooser changes the applied track.
 */
public class MusicUnApplyEvent {
    public final String mMusicPath;

    public MusicUnApplyEvent(String musicPath) {
        this.mMusicPath = musicPath;
    }
}
