/*
 * Message carrying a type, a millisecond time and a count.
 */
package com.bi.musicstore.music.ui;

import tv.athena.core.sly.SlyMessage;

public class MusicProgressEvent implements SlyMessage {
    public int type;

    public long timeMillis;

    public int count;
}
