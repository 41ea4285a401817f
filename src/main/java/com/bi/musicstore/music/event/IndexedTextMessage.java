package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Message holding a count and a text, both fixed at construction; only the count has a getter.
 */
public final class IndexedTextMessage implements SlyMessage {
    private final String text;
    private final int count;
    public IndexedTextMessage(int count, String text) {
        this.text = text;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
