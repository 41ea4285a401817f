package com.duowan.minivideo.event;

/**
 * Posted when a video that a screen shows turned out to be deleted; the comment lists that show
 * it close.
 */
public class FinishCommentListEvent {
    public final long resId;

    public FinishCommentListEvent(long resId) {
        this.resId = resId;
    }
}
