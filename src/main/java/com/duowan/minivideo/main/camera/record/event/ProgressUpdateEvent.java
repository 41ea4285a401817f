package com.duowan.minivideo.main.camera.record.event;

/** The recorded segments changed in the preview (clip or delete), so the progress is redrawn. */
public class ProgressUpdateEvent {
}
