/*
 * Passes clicks to onValidClick only when more than 1500 ms of elapsed realtime have passed since
 * the last accepted click, and sends quicker clicks to onRapidClick.
 */
package com.dorvarex.callme.framework.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 1500) {
            onValidClick(view);
            // lastClickTime starts at 0 and updates only on accepted clicks, so rejected clicks
            // never extend the wait.
            lastClickTime = now;
        } else {
            onRapidClick();
        }
    }

    protected abstract void onValidClick(View view);
    protected abstract void onRapidClick();
}
