/*
 * Carries one picture-page query for the network layer. Its values are fixed at construction and
 * turned into parameters on each getParams call.
 */
package com.duowan.minivideo.materiallibrary.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * One page (from 1) of a category's pictures, of one tag or of all (answered as TuKuDetailRsp).
 */
public class TuKuDetailRequest implements RequestBinder {
    private final int page;
    private final String category;
    private final String tag;

    /**
     * Without a tag, the query covers the whole category.
     */
    public TuKuDetailRequest(int page, String category) {
        this(page, category, null);
    }

    public TuKuDetailRequest(int page, String category, String tag) {
        this.page = page;
        this.category = category;
        this.tag = tag;
    }

    @Override
    public String getPath() {
        return "1.0/tuku/list";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // A null category is sent as an empty string, while a null tag is left out of the
        // parameters entirely.
        params.put("category", category == null ? "" : category);
        if (tag != null) {
            params.put("tag", tag);
        }
        return params;
    }
}
