/*
 * Builds the extra parameters attached to statistics events; each call refreshes the country code
 * in one shared static map and returns that same map.
 */
package com.dorvarex.callme.hiido;

import java.util.HashMap;
import java.util.Map;

import com.dorvarex.callme.framework.util.CountryCodeHelper;

/**
 * Desc: hiido --- common parameters
 */
public class HiidoCommonParams {
    private static Map<String, String> commonParams = new HashMap<>();

    /**
     * 通用参数封装
     */
    public static Map<String, String> buildCommonParams() {
        String countryCode = CountryCodeHelper.INSTANCE.getCountryCode();
        commonParams.put("country_set", countryCode);

        return commonParams;
    }
}
