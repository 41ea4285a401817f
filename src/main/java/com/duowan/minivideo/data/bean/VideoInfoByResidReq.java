/*
 * Wraps one or several resource IDs in an array for a request; the single-ID constructor builds a
 * one-element array, and toJson passes this object to JsonUtils.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoInfoByResidReq {
    private long[] resids;

    public VideoInfoByResidReq(long resid) {
        resids = new long[]{resid};
    }

    public VideoInfoByResidReq(long[] resids) {
        this.resids = resids;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
