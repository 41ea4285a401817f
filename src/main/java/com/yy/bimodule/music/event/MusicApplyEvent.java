package com.yy.bimodule.music.event;

/**
 * Posted on the message bus when the chooser changes the applied track.
 */
public class MusicApplyEvent {
    public final String mMusicPath;

    public MusicApplyEvent(String musicPath) {
        this.mMusicPath = musicPath;
    }
}
