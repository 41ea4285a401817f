/*
 * Turns a category type and template id into the "bi_cate_type" and "bi_id" parameters of the
 * recommend path. getParams builds a new map on each call and puts both values in as given, even
 * null.
 */
package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The templates recommended beside one template, of its type (answered as MaterialRecommendListRsp).
 */
public class GetMaterialRecommendBinder implements RequestBinder {
    private final String cateType;
    private final String biId;

    /**
     * Takes the type before the id, the reverse of GetMaterialDetailBinder's constructor.
     */
    public GetMaterialRecommendBinder(String cateType, String biId) {
        this.cateType = cateType;
        this.biId = biId;
    }

    @Override
    public String getPath() {
        return "1.0/material/recommend";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bi_cate_type", cateType);
        params.put("bi_id", biId);
        return params;
    }
}
