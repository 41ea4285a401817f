package com.duowan.minivideo.event;

/**
 * Posted when the messages of a business type (follow, comment, like, ...) changed, for instance
 * when they were read and their red dot was cleared.
 */
public class BusinessTypeEvent {
    public final boolean isRedDotCleared;

    public BusinessTypeEvent(boolean isRedDotCleared) {
        this.isRedDotCleared = isRedDotCleared;
    }
}
