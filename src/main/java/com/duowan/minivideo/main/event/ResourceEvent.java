package com.duowan.minivideo.main.event;

/**
 * A video (by resource id) was picked elsewhere: the feed moves to it.
 */
public class ResourceEvent {
    private final long resId;

    public ResourceEvent(long resId) {
        this.resId = resId;
    }

    public long getResId() {
        return resId;
    }
}
