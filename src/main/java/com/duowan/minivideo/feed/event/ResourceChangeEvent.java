package com.duowan.minivideo.feed.event;

/**
 * A video (by resource id) is no longer to be shown in the feed.
 */
public class ResourceChangeEvent {
    private final long resId;

    public ResourceChangeEvent(long resId) {
        this.resId = resId;
    }

    public long getResId() {
        return resId;
    }
}
