package com.bi.basesdk.image;

import android.app.Activity;

class ActivityStateChecker {

    /**
     * Glide.with throws for an activity that is finishing or destroyed.
     */
    static boolean isActivityAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
