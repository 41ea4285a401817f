package com.bi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops the clicks that come within half a second of the one it took; those
 * go to onIgnoredClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            onIgnoredClick();
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);

    protected void onIgnoredClick() {
    }
}
