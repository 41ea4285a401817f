/*
 * Describes the tag-list call for one category for the network layer; the presenter's loadTags
 * sends it to fill a page's header tags.
 */
package com.duowan.minivideo.materiallibrary.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags of a category's pictures (answered as TuKuTagListRsp).
 */
public class TuKuTagListReq implements RequestBinder {
    private final String category;

    public TuKuTagListReq(String category) {
        this.category = category;
    }

    @Override
    public String getPath() {
        return "1.0/tuku/tags";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null category goes out as an empty string.
        params.put("category", category == null ? "" : category);
        return params;
    }
}
