package com.duowan.basesdk.http;

import com.duowan.utils.EnvUriSetting;

/**
 * The server host of each environment; host() picks the one of the current environment setting.
 */
public interface EnvHost {
    String devHost();

    String testHost();

    String productHost();

    default String host() {
        switch (EnvUriSetting.getUriSetting()) {
            case Dev:
                return devHost();
            case Test:
                return testHost();
            default:
                return productHost();
        }
    }
}
