/*
 * Plain holder for a paged new-video query: a resource id, a sequence id, a user id, and the
 * page's offset and count. The constructor sets all five, and each one has a getter and a setter.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GetNewVideoParams {

    /*** resource id */
    private long resid;

    /*** seq id*/
    private long seqid;

    /*** user id*/
    private long uid;

    /*** index to query*/
    private int offset;

    /*** loading amount per page*/
    private int count;

    /**
     * Values are stored as given with no range checks, so a zero or negative offset or count stays
     * as passed.
     */
    public GetNewVideoParams(long resid, long seqid, long uid, int offset, int count) {
        this.resid = resid;
        this.seqid = seqid;
        this.uid = uid;
        this.offset = offset;
        this.count = count;
    }

    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
    }

    public long getSeqid() {
        return seqid;
    }

    public void setSeqid(long seqid) {
        this.seqid = seqid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
