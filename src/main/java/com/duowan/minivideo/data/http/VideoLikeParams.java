/*
 * Mutable bean pairing a user id with an array of resource ids. Both constructors and all setters
 * keep the caller's array reference rather than a copy.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoLikeParams {
    private long uid;
    private long[] resids;

    public VideoLikeParams() {
    }

    public VideoLikeParams(long uid, long[] resids) {
        this.uid = uid;
        this.resids = resids;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long[] getResids() {
        return resids;
    }

    public void setResids(long[] resids) {
        this.resids = resids;
    }
}
