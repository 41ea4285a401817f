/*
 * Carries one like change to subscribers: the video's resId, whether it is now liked, an ownerUid
 * and the video itself. All four are fixed at construction and are read only through getters.
 */
package com.duowan.minivideo.event;

import com.duowan.minivideo.data.bean.VideoInfoResp;

/**
 * Posted when a like on a video was added or taken back.
 */
public class VideoLikeEvent {
    private final long resId;
    private final boolean liked;
    private final long ownerUid;
    private final VideoInfoResp video;

    public VideoLikeEvent(long resId, boolean liked, long ownerUid, VideoInfoResp video) {
        this.resId = resId;
        this.liked = liked;
        this.ownerUid = ownerUid;
        this.video = video;
    }

    public long getResId() {
        return resId;
    }

    public boolean isLiked() {
        return liked;
    }

    public long getOwnerUid() {
        return ownerUid;
    }

    public VideoInfoResp getVideo() {
        return video;
    }
}
