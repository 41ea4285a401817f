/*
 * Gives every PlayerCallback method an empty body. A subclass then overrides only the events it
 * needs, and every other event is ignored.
 */
package com.dralavo.yyvodplayer;

import androidx.annotation.Nullable;

/**
 * The class is not abstract, so it can also be created directly as a listener that ignores every
 * event.
 */
public class PlayerCallbackAdapter implements PlayerCallback {

    @Override
    public void onVideoLoadStart() {

    }

    @Override
    public void onVideoLoadFinished() {

    }

    @Override
    public void onErrorRetry(@Nullable String currentUrl) {

    }

    @Override
    public void handleBuffering(long progress, String currentUrl) {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onProgressUpdate(int duration, int position, int max) {

    }

    /**
     * Errors are dropped silently unless a subclass overrides this method.
     */
    @Override
    public void onError(int errorType) {

    }

    @Override
    public void onRepeatlyPlayVideo(long duration, long oldPos, long curPos_uint3) {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onChangeToSameUrl() {

    }

    @Override
    public void onVideoWidthHeight(long width, long height) {

    }

    @Override
    public void onFirstFrameShow(long width, long height) {

    }

    @Override
    public void onDuration(long duration) {

    }

    @Override
    public void onReachPrepareInternal() {

    }

    @Override
    public void onMetaInfoShow(String metaInfo) {

    }
}
