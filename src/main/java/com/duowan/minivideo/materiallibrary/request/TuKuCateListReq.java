/*
 * Describes the category-list call for the network layer: a fixed path with no parameters,
 * returning a new empty map each time.
 */
package com.duowan.minivideo.materiallibrary.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The material library's categories (answered as TuKuCateListRsp).
 */
public class TuKuCateListReq implements RequestBinder {
    @Override
    public String getPath() {
        return "1.0/tuku/cateList";
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }
}
