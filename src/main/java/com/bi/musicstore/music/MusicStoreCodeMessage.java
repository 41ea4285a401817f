/*
 * Carries one immutable int code as a SlyMessage event.
 */
package com.bi.musicstore.music;

import tv.athena.core.sly.SlyMessage;

public class MusicStoreCodeMessage implements SlyMessage {

    public final int code;

    public MusicStoreCodeMessage(int code) {
        this.code = code;
    }
}
