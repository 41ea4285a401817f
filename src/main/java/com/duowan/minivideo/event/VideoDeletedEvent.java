package com.duowan.minivideo.event;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/**
 * Posted when a video of the user's was deleted.
 */
public class VideoDeletedEvent {
    public final VideoInfoResp videoInfo;
    public final long resId;
    /** Set by a sender whose deletion also took back a like. */
    public boolean isLikeAdded;

    public VideoDeletedEvent(VideoInfoResp videoInfo) {
        this.videoInfo = videoInfo;
        this.resId = videoInfo.resid;
    }

    public long getResId() {
        return resId;
    }

    /** A deletion that took back the user's like also leaves the user's liked list. */
    public boolean shouldRemoveFromLikes() {
        return isLikeAdded;
    }
}
