/*
 * Carries a user id and template id into the payState path's parameters. The long uid goes in as
 * its decimal string (uid 1001 becomes "1001") and the id as given, in a new map on each getParams
 * call.
 */
package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a user has bought one template (answered as MaterialPayStateRsp).
 */
public class QueryPayStateRequest implements RequestBinder {
    private final long uid;
    private final String biId;

    public QueryPayStateRequest(long uid, String biId) {
        this.uid = uid;
        this.biId = biId;
    }

    @Override
    public String getPath() {
        return "1.0/material/payState";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("bi_id", biId);
        return params;
    }
}
