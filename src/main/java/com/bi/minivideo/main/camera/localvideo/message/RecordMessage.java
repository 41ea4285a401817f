/*
 * Wraps one VideoRecordEventResult so it can be sent as a SlyMessage. The reference is final, and
 * getRecord returns it unchanged.
 */
package com.bi.minivideo.main.camera.localvideo.message;

import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;

import tv.athena.core.sly.SlyMessage;

/**
 * @Title: RecordMessage
 */
public final class RecordMessage implements SlyMessage {
    private final VideoRecordEventResult record;

    public RecordMessage(VideoRecordEventResult record) {
        this.record = record;
    }

    public VideoRecordEventResult getRecord() {
        return record;
    }
}
