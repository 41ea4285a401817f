package com.dorvarex.callme.hiido;

import java.util.HashMap;
import java.util.Map;

import tv.athena.util.e_2;

/**
 * Desc: hiido --- common parameters
 */
public class HiidoCommonParams {
    private static Map<String, String> commonParams = new HashMap<>();

    /**
     * 通用参数封装
     */
    public static Map<String, String> buildCommonParams() {
        // Rewrites country_set on every call; every caller receives the same shared map.
        String countryCode = e_2.a();
        commonParams.put("country_set", countryCode);

        return commonParams;
    }
}
