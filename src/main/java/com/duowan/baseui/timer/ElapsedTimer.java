package com.duowan.baseui.timer;

import android.os.SystemClock;

/**
 * Measures the time since start() in milliseconds, on the uptime clock.
 */
public class ElapsedTimer {
    private long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
