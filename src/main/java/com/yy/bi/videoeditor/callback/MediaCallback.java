/*
 * Receives playback events: render start, prepared, progress, play start and stop, and face mesh
 * avatar loading.
 */
package com.yy.bi.videoeditor.callback;

public interface MediaCallback {
    void onRenderStart();

    void onPrepared();

    void onProgress(long cur, long total);

    void onStartPlay();

    void onStopPlay();

    void faceMeshAvatarLoaded();
}
