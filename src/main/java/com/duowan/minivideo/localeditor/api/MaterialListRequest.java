package com.duowan.minivideo.localeditor.api;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * One page (from 1) of the templates of a category; an empty category is the home's list (answered
 * as MaterialListRsp).
 */
public class MaterialListRequest implements RequestBinder {
    private final String category;
    private final int page;

    public MaterialListRequest(String category, int page) {
        this.category = category;
        this.page = page;
    }

    @Override
    public String getPath() {
        return "1.0/material/list";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("page", String.valueOf(page));
        return params;
    }
}
