package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * One template by its id, for the edit screen opened with only an id (answered as MaterialItem).
 */
public class GetMaterialDetailBinder implements RequestBinder {
    private final String biId;
    private final String cateType;

    public GetMaterialDetailBinder(String biId, String cateType) {
        this.biId = biId;
        this.cateType = cateType;
    }

    @Override
    public String getPath() {
        return "1.0/material/detail";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bi_id", biId);
        params.put("bi_cate_type", cateType);
        return params;
    }
}
