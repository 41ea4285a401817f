package com.bi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that hands on one click and drops the further clicks of the next 500 ms, so a
 * double tap opens a screen or starts a job only once.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
