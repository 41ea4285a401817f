package com.duowan.minivideo.event;

/**
 * Posted when a video's comment page opens (open true) or closes; openTime is the key the page
 * was opened with, so the player that opened it knows the page as its own.
 */
public class CommentPageEvent {
    public final boolean open;
    public final long resId;
    public final long openTime;

    public CommentPageEvent(boolean open, long resId, long openTime) {
        this.open = open;
        this.resId = resId;
        this.openTime = openTime;
    }
}
