package com.bi.minivideo.main.camera.localvideo;

import com.duowan.minivideo.data.bean.VideoInfo;

/**
 * Keeps the VideoInfo of the local import under way, so the screens of one import share one object.
 */
public class VideoInfoHolder {
    private static final VideoInfoHolder INSTANCE = new VideoInfoHolder();

    private VideoInfo videoInfo;

    public static VideoInfoHolder getInstance() {
        return INSTANCE;
    }

    /** The held VideoInfo; a new one is made and held when none is. */
    public synchronized VideoInfo getVideoInfo() {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        return videoInfo;
    }

    public synchronized void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
