/*
 * Carries a single resource ID; toJson passes this object to JsonUtils to build the request JSON.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoInfoDeleteReq {
    private long resid;

    public VideoInfoDeleteReq(long resid) {
        this.resid = resid;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
