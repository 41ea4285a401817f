package com.duowan.minivideo.main.events;

/** The favourite music list could not be loaded. Posted on the plugin bus. */
public class MusicInfoListErrorEvent {
    private final int code;

    public MusicInfoListErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
