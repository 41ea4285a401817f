package com.bi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within a second of the one it took; the dropped one
 * goes to onDoubleClick. onReset tells when a click arrives after that second, so the guard is
 * open again.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            onDoubleClick();
            return;
        }
        if (lastClickTime != 0) {
            onReset();
        }
        lastClickTime = now;
        onNoDoubleClick(v);
    }

    protected abstract void onNoDoubleClick(View v);

    protected void onReset() {
    }

    protected void onDoubleClick() {
    }
}
