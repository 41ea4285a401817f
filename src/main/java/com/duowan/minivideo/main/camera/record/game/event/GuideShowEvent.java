package com.duowan.minivideo.main.camera.record.game.event;

/**
 * The game guide opened (isShow) or closed; the record panels close while it shows.
 */
public class GuideShowEvent {
    public final boolean isShow;

    public GuideShowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
