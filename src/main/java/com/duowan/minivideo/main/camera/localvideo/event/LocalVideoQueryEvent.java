package com.duowan.minivideo.main.camera.localvideo.event;

/**
 * The phone's videos were (partly) read; isEnd once the whole list is read.
 */
public class LocalVideoQueryEvent {
    private final boolean isEnd;

    public LocalVideoQueryEvent(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean getIsEnd() {
        return isEnd;
    }
}
