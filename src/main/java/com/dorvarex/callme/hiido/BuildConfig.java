package com.dorvarex.callme.hiido;

/**
 * Build settings of the statistics module: whether events also go to AppsFlyer.
 */
public final class BuildConfig {
    public static final boolean IS_APPFLY_DATA_REPORT_ENBALE = true;

    private BuildConfig() {
    }
}
