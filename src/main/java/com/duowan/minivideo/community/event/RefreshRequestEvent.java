package com.duowan.minivideo.community.event;

/**
 * A follow (true) or an unfollow (false) of a user went through: the feeds that depend on it
 * reload.
 */
public class RefreshRequestEvent {
    public final boolean follow;
    public final long targetUid;

    public RefreshRequestEvent(boolean follow, long targetUid) {
        this.follow = follow;
        this.targetUid = targetUid;
    }
}
