package com.duowan.minivideo.main.music.core;

/** A track being readied for playing: prepareState 3 once it is ready. Posted on the plugin bus. */
public class MusicPrepareEvent {
    public static final int PREPARED = 3;

    public final int prepareState;

    public MusicPrepareEvent(int prepareState) {
        this.prepareState = prepareState;
    }
}
