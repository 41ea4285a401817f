package com.duowan.minivideo;

import android.content.Context;
import android.os.SystemClock;

/**
 * Statistics of browsing the feed; init starts a new browsing session.
 */
public final class BrushStatistic {
    private static long sessionStart;

    private BrushStatistic() {
    }

    public static void init(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static long getSessionStart() {
        return sessionStart;
    }
}
