package com.duowan.minivideo.event;

/**
 * Posted when a video that a screen shows turned out to be deleted; the screens that show it
 * close.
 */
public class VideoDeletedEvent2 {
    public final long resId;

    public VideoDeletedEvent2(long resId) {
        this.resId = resId;
    }
}
