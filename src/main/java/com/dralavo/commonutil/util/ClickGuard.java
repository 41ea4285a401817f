package com.dralavo.commonutil.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a repeated click on the same view within a short interval from a real one.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;

    private static int lastViewId = View.NO_ID;
    private static int lastViewHash;
    private static long lastClickTime;

    /**
     * True when the same view was clicked less than half a second ago; the click is not recorded
     * then, so steady tapping lets one click through every interval.
     */
    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean sameView = view.getId() == lastViewId && System.identityHashCode(view) == lastViewHash;
        if (sameView && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastViewId = view.getId();
        lastViewHash = System.identityHashCode(view);
        lastClickTime = now;
        return false;
    }
}
