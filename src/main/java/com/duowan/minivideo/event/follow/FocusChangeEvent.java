/*
 * Holds one follow change from fromUid to targetUid, fixed at construction and read through
 * getters. follow and unfollow are separate flags that nothing here keeps exclusive, so a
 * subscriber checks each one.
 */
package com.duowan.minivideo.event.follow;

/**
 * Posted when fromUid followed (isFollow) or unfollowed (isUnfollow) targetUid.
 */
public class FocusChangeEvent {
    private final boolean follow;
    private final boolean unfollow;
    private final long fromUid;
    private final long targetUid;

    public FocusChangeEvent(boolean follow, boolean unfollow, long fromUid, long targetUid) {
        this.follow = follow;
        this.unfollow = unfollow;
        this.fromUid = fromUid;
        this.targetUid = targetUid;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isUnfollow() {
        return unfollow;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getTargetUid() {
        return targetUid;
    }
}
