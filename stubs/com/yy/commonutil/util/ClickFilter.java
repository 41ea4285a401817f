// Stand-in for the YY common-util SDK's click filter (com.yy.commonutil.util.ClickFilter): a second tap
// on the same view within 500 ms is a fast click.
package com.yy.commonutil.util;

import android.os.SystemClock;
import android.view.View;

public final class ClickFilter {
    private static int lastViewId;
    private static long lastClickTime;

    private ClickFilter() {
    }

    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = view.getId() == lastViewId && now - lastClickTime < 500;
        lastViewId = view.getId();
        lastClickTime = now;
        return fast;
    }
}
