package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Message holding a name string fixed at construction, with no accessor.
 */
public final class NameMessage implements SlyMessage {
    private final String name;

    public NameMessage(String name) {
        this.name = name;
    }

}
