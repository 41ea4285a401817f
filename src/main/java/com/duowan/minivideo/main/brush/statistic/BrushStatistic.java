package com.duowan.minivideo.main.brush.statistic;

import com.duowan.minivideo.data.bean.VideoInfo;

/**
 * The video being made, as the statistics report it (its resource and video types).
 */
public class BrushStatistic {
    private static final BrushStatistic INSTANCE = new BrushStatistic();
    private VideoInfo videoInfo;

    public static BrushStatistic getInstance() {
        return INSTANCE;
    }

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
