package com.duowan.minivideo.main.camera.record.setting;

/**
 * Settings of the recording in progress.
 */
public final class RecordSettings {
    /** A game of the game panel is in use on the recording. */
    public static boolean gameEffectApplied;

    private RecordSettings() {
    }
}
