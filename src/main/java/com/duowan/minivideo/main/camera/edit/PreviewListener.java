package com.duowan.minivideo.main.camera.edit;

/**
 * What the edit preview's player tells its listeners: prepared, the first frame drawn, playing
 * started or stopped, and the position while it plays.
 */
public interface PreviewListener {
    default void onPrepared() {
    }

    default void onRenderStart() {
    }

    default void onPlayStart() {
    }

    default void onPlayStop() {
    }

    default void onProgress(long position, long duration) {
    }
}
