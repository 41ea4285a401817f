package com.duowan.minivideo.event;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/**
 * Posted with a video's new info (counts, like state) so every list showing it can update.
 */
public class VideoInfoUpdateEvent {
    public final VideoInfoResp videoInfo;

    public VideoInfoUpdateEvent(VideoInfoResp videoInfo) {
        this.videoInfo = videoInfo;
    }
}
