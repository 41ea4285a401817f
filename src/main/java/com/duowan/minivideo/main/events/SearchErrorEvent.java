package com.duowan.minivideo.main.events;

/** A music search failed. Posted on the plugin bus. */
public class SearchErrorEvent {
    private final String error;

    public SearchErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
