package com.duowan.basesdk.core;

import android.content.Context;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash context: the app and device facts given at start are logged with any uncaught exception
 * before it goes on to the previous handler.
 */
public class AutoEventBinder {
    private static final AutoEventBinder INSTANCE = new AutoEventBinder();
    private final Map<String, String> extras = new HashMap<>();
    private boolean installed;

    public static AutoEventBinder getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, Map<String, String> crashExtras) {
        extras.putAll(crashExtras);
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            MLog.error("Crash", "uncaught in " + t.getName() + " " + extras, e);
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }
}
