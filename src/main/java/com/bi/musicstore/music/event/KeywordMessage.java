package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Message holding a keyword string, set once at construction, with no accessor.
 */
public final class KeywordMessage implements SlyMessage {
    private final String keyword;

    public KeywordMessage(String keyword) {
        this.keyword = keyword;
    }
}
