/*
 * Each field is private with a setter only, so it is read back just by serializing the object;
 * whatever a caller leaves unset goes out as 0, or null for searchKey.
 */
package com.duowan.minivideo.data.http;

/**
 * The "data" JSON of a search request.
 */
public class SearchParams {
    private long uid;
    private int offset;
    private String searchKey;
    private long videoResid;
    private long videoUid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setVideoResid(long videoResid) {
        this.videoResid = videoResid;
    }

    public void setVideoUid(long videoUid) {
        this.videoUid = videoUid;
    }
}
