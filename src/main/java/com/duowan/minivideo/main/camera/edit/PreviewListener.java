package com.duowan.minivideo.main.camera.edit;

/**
 * What the edit preview's player tells its listeners: prepared, the first frame drawn, playing
 * started (the pause icon shows) or stopped (the play icon shows), played to its end (idle), and
 * the position while it plays.
 */
public interface PreviewListener {
    default void onPrepared() {
    }

    default void onRenderStart() {
    }

    default void showPauseIcon() {
    }

    default void showPlayIcon() {
    }

    default void onPlayerIdle() {
    }

    default void onProgress(long position, long duration) {
    }
}
