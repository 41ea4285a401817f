/*
 * Holds user ids, given as one id or an array, and serializes itself to JSON through JsonUtils.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UserInfosReq {
    private long[] uids;

    public UserInfosReq(long uid) {
        uids = new long[]{uid};
    }

    public UserInfosReq(long[] ids) {
        // Keeps the caller's array, not a copy.
        uids = ids;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
