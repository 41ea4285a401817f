package com.yy.bimodule.music.event;

/**
 * Posted on the message bus by the chooser's player for the url it plays.
 */
public class MusicPauseEvent {
    public final String musicUrl;

    public MusicPauseEvent(String musicUrl) {
        this.musicUrl = musicUrl;
    }
}
