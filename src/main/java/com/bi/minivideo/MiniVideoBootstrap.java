package com.bi.minivideo;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

/**
 * The first step of the camera screens: the module's base config gets the application context (once;
 * later calls keep the context already set).
 */
public class MiniVideoBootstrap {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        if (BasicConfig.getInstance().getAppContext() == null) {
            BasicConfig.getInstance().setAppContext(context);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
