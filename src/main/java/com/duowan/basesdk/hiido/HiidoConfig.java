package com.duowan.basesdk.hiido;

/**
 * Hiido settings of the debug screen: the test server offered when none is set (on this machine).
 */
public final class HiidoConfig {
    public static final String DEFAULT_TEST_SERVER = "http://127.0.0.1:8080/";

    private HiidoConfig() {
    }
}
