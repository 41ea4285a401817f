package com.dorvarex.callme.initialization;

/**
 * Build settings of the anchor app's start: the svc app ids of the test and the product servers, and the revenue
 * channel.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dorvarex.callme";
    public static final long service_appid_product = 1L;
    public static final long service_appid_test = 2L;
    public static final String REVENUE_USED_CHANNEL = "0";

    private BuildConfig() {
    }
}
