package com.duowan.minivideo.main.events;

/** The music store's tabs could not be loaded. Posted on the plugin bus. */
public class MusicNavInfoErrorEvent {
    private final String error;

    public MusicNavInfoErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
