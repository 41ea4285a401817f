/*
 * Receives playback events from the preview fragment: prepared, start, stop, progress ticks and
 * first rendered frame.
 */
package com.bi.minivideo.main.camera.edit;

public interface MediaCallback {

    void onPrepared();

    void onStartPlay();

    void onStopPlay();

    void onProgress(long position, long duration);

    void onRenderStart();
}
