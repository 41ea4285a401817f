package com.duowan.minivideo.main.camera.record.setting;

/** Whether the record settings have been applied since the record screen was opened. */
public final class RecordSettingState {
    public static boolean initialized = false;

    private RecordSettingState() {
    }
}
