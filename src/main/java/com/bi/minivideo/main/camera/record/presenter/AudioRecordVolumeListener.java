/*
 * Relays each volume callback from the audio recorder onto the event bus as a RecordCountMessage,
 * so subscribers get it without holding this listener.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.bi.minivideo.main.camera.record.event.RecordCountMessage;
import com.zalsaza.api.videorecord.IAudioRecordListener;
import tv.athena.core.sly.EventBus2;

public class AudioRecordVolumeListener implements IAudioRecordListener {
    @Override
    public void onVolume(int db, int vad) {
        RecordCountMessage message = new RecordCountMessage();
        message.limit = db;
        message.count = vad;
        EventBus2.post(message);
    }
}
