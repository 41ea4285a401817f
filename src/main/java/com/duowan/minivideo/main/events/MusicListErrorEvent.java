package com.duowan.minivideo.main.events;

/** A music tab's list could not be loaded. Posted on the plugin bus. */
public class MusicListErrorEvent {
    private final String errorMessage;

    public MusicListErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
