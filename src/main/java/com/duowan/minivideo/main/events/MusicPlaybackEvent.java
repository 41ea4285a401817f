package com.duowan.minivideo.main.events;

/** Playback stopped or changed; refresh resets every listed track to not playing. Posted on the plugin bus. */
public class MusicPlaybackEvent {
    private final boolean refresh;

    public MusicPlaybackEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
