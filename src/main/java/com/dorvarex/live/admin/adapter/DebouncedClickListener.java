/*
 * Click listener base that sends a click to onValidClick only when more than 800 ms of
 * elapsedRealtime have passed since the last valid click, and otherwise to onRapidClick.
 */
package com.dorvarex.live.admin.adapter;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener{

    private long lastClickTime = 0;
    private final long DIFF = 800;

    @Override
    public void onClick(View v) {
        long current = SystemClock.elapsedRealtime();
        if (current - lastClickTime > DIFF) {
            onValidClick(v);
            lastClickTime = current;
        } else {
            onRapidClick();
        }
    }

    protected abstract void onValidClick(View v);

    protected abstract void onRapidClick();
}
