package com.duowan.minivideo.main.camera.record.game.event;

/**
 * The page of the type scrolls to the game at the position.
 */
public class ScrollToPositionEvent {
    public final int type;
    public final int position;

    public ScrollToPositionEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
