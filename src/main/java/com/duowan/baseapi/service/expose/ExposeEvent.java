package com.duowan.baseapi.service.expose;

/**
 * A step of publishing a local video: which video (id, ref, server resId), its stage, the event
 * code and the upload progress.
 */
public class ExposeEvent {
    public long id;
    public int ref;
    public long resId;
    public int stage;
    public int event;
    public int progress;

    @Override
    public String toString() {
        return "ExposeEvent{id=" + id + ", resId=" + resId + ", stage=" + stage + ", event=" + event + ", progress=" + progress + "}";
    }
}
