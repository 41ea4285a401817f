/*
 * Request body for the recommend-video call: RecommendRepository fills it and serializes it into
 * the data query string, so its field names become the JSON keys sent.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecommendVideoParams {
    private int offset;
    private long uid;
    private Long[] lastGetResids;
    private Long[] resids;

    /**
     * Stays 0 unless setPushResid is called; RecommendRepository copies it from the context's push
     * id.
     */
    private long pushResid;

    /**
     * Starts as an empty string, so getRecommendContext returns "" rather than null until it is
     * set.
     */
    private String recommendContext = "";

    public RecommendVideoParams() {

    }

    public RecommendVideoParams(int offset, long uid, Long[] lastGetResids) {
        this.offset = offset;
        this.uid = uid;
        this.lastGetResids = lastGetResids;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long[] getLastGetResids() {
        return lastGetResids;
    }

    public void setLastGetResids(Long[] lastGetResids) {
        this.lastGetResids = lastGetResids;
    }

    public Long[] getResids() {
        return resids;
    }

    public void setResids(Long[] resids) {
        this.resids = resids;
    }

    public void setPushResid(long pushResid) {
        this.pushResid = pushResid;
    }

    public void setRecommendContext(String recommendContext) {
        this.recommendContext = recommendContext;
    }

    public String getRecommendContext() {
        return recommendContext;
    }
}
