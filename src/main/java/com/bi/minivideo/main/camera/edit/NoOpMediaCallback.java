/*
 * MediaCallback that leaves every callback empty, for callers that need a listener ignoring all
 * playback events.
 */
package com.bi.minivideo.main.camera.edit;

public class NoOpMediaCallback implements MediaCallback {
    @Override public void onRenderStart() {

    }

    @Override public void onStartPlay() {

    }

    @Override public void onStopPlay() {

    }

    @Override public void onProgress(long current, long total) {

    }

    @Override public void onPrepared() {

    }
}
