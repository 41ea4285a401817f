package com.duowan.minivideo.event;

import com.duowan.minivideo.data.bean.RecommendFeedComment;

import java.util.List;

/**
 * Posted when a comment was added to (add true) or removed from a video.
 */
public class CommentAddedEvent {
    private final boolean add;
    private final long videoResId;
    private final RecommendFeedComment comment;
    private List<RecommendFeedComment> serverComments;

    public CommentAddedEvent(boolean add, long videoResId, RecommendFeedComment comment) {
        this.add = add;
        this.videoResId = videoResId;
        this.comment = comment;
    }

    public boolean isAdd() {
        return add;
    }

    public long getVideoResId() {
        return videoResId;
    }

    public RecommendFeedComment getComment() {
        return comment;
    }

    /** The video's comments as the server returned them after a removal, when a sender has them. */
    public List<RecommendFeedComment> getServerComments() {
        return serverComments;
    }
}
