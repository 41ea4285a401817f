package com.duowan.baseui.utils;

import android.os.SystemClock;
import android.view.View;

/** A click listener that takes one click and drops the clicks that follow it within half a second. */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            onSingleClick(v);
        } else {
            onRepeatClick();
        }
    }

    /** A click dropped for following another too soon. */
    protected void onRepeatClick() {
    }

    protected abstract void onSingleClick(View v);
}
