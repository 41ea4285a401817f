package com.bi.basesdk.image;

import android.app.Activity;

/** Whether an activity may still start image requests (Glide throws on a destroyed one). */
public class ActivityStateChecker {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
