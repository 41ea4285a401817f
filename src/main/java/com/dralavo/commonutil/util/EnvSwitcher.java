package com.dralavo.commonutil.util;

/**
 * Keeps the choice between the test and the production server environment. A switch is stored
 * at once but the running process keeps the environment it started with (see EnvUtils).
 */
public class EnvSwitcher {

    static final String KEY_TEST_ENV = "env_switcher_is_test_env";

    public static boolean isTestEnv() {
        return PreferenceUtils.getBoolean(KEY_TEST_ENV, false);
    }

    public static void switchEnv() {
        PreferenceUtils.putBoolean(KEY_TEST_ENV, !isTestEnv());
    }
}
