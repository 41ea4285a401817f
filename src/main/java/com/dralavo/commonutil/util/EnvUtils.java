package com.dralavo.commonutil.util;

/**
 * The server environment of this process: read from EnvSwitcher on first use and kept until the
 * process ends, so a switch takes effect after a restart.
 */
public class EnvUtils {

    private static Boolean sTestEnv;

    public static synchronized boolean isTestEnv() {
        if (sTestEnv == null) {
            sTestEnv = EnvSwitcher.isTestEnv();
        }
        return sTestEnv;
    }
}
