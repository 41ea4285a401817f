package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a completed store purchase of one template: its id, the product, the store's purchase
 * token and the price in cents (no answer body).
 */
public class PurchaseRequest implements RequestBinder {
    private final String biId;
    private final String sku;
    private final String token;
    private final int priceCents;

    public PurchaseRequest(String biId, String sku, String token, int priceCents) {
        this.biId = biId;
        this.sku = sku;
        this.token = token;
        this.priceCents = priceCents;
    }

    @Override
    public String getPath() {
        return "1.0/material/purchase";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bi_id", biId);
        params.put("sku", sku);
        params.put("token", token);
        params.put("price", String.valueOf(priceCents));
        return params;
    }
}
