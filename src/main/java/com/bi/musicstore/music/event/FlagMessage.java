package com.bi.musicstore.music.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Message carrying one boolean, fixed at construction and read back through isEnabled.
 */
public final class FlagMessage implements SlyMessage {
    private final boolean enabled;
    public FlagMessage(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
