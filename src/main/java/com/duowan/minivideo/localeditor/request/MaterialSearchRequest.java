/*
 * Carries a keyword and page number into the search path's "keyword" and "page" parameters. The
 * page goes in as its decimal string, so page 2 is sent as "2", and getParams builds a fresh map
 * on each call.
 */
package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * One page (from 1) of the templates whose name holds the keyword (answered as MaterialListRsp).
 */
public class MaterialSearchRequest implements RequestBinder {
    private final String keyword;
    private final int page;

    public MaterialSearchRequest(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public String getPath() {
        return "1.0/material/search";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        return params;
    }
}
