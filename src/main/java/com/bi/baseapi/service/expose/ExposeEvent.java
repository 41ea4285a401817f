package com.bi.baseapi.service.expose;

import tv.athena.core.sly.SlyMessage;

/**
 * SlyMessage event; toString prints every field except reserved.
 */
public class ExposeEvent implements SlyMessage {
    public long id;
    public int stage;
    public int eventType;
    public long resId;
    public int progress;
    public int reserved;

    @Override
    public String toString() {
        return "ExposeEvent{" +
                "id=" + id +
                ", resId=" + resId +
                ", stage=" + stage +
                ", event=" + eventType +
                ", progress=" + progress +
                '}';
    }
}
