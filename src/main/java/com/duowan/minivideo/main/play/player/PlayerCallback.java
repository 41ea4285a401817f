package com.duowan.minivideo.main.play.player;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/**
 * What a feed page hears from its {@link PlayerController}: the load and start of a video, its first
 * frame, buffering, progress, the end of a loop, errors and the player's meta information. Every
 * member has an empty default, so a page overrides only what it shows.
 */
public interface PlayerCallback {
    default void onVideoLoadStart() {
    }

    /** The controller was asked to play videoInfo. */
    default void onStartPlay(VideoInfoResp videoInfo) {
    }

    default void onVideoPlayStart() {
    }

    /** The video's data is loaded (it starts). */
    default void onVideoLoadEnd() {
    }

    /** The video ended a loop: the next one may be preloaded now. */
    default void onPreloadRequest() {
    }

    default void onBuffering(long videoProgress, String bufferUrl) {
    }

    default void onFirstFrameShow(long firstFrameTime, long time2FirstFrame) {
    }

    default void onError(int error) {
    }

    /** One loop of the video ended. */
    default void onVideoCompleted() {
    }

    default void onPlayerReleased() {
    }

    default void onSeekComplete(long time) {
    }

    /** Times in ms: the video's duration, the play position and the position buffered up to. */
    default void onProgressUpdate(int duration, int progress, int bufferedPosition) {
    }

    default void onMetaInfo(String metaInfo) {
    }
}
