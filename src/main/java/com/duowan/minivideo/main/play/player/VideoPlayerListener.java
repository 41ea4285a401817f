/*
 * Callbacks a VideoPlayer sends as it loads and plays a video. The player holds one listener at a
 * time, set by setPlayListener, and drops it on release.
 */
package com.duowan.minivideo.main.play.player;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/** The events of one {@link VideoPlayer}. */
public interface VideoPlayerListener {
    void onLoadingStart();

    void onLoadingEnd();

    void onMetaInfo(String metaInfo);

    void onPrepared();

    void onVideoInfoChanged(VideoInfoResp resp);

    void onBufferingUpdate(long progress);

    void onCompletion();

    void onVideoSizeChanged(int width, int height, int rotationDegree);

    void onPlayUrlChanged(long videoId, String playUrl);

    /** Position and duration in ms. */
    void onPlayProgress(long position, long duration);

    /**
     * VideoPlayer passes -1 when it is given no video or the video has no url.
     */
    void onError(int errorCode);
}
