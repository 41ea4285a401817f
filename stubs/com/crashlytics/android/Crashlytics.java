// Stand-in for Crashlytics (Fabric): crash and log reporting. No report service is reached from here: logs and caught
// exceptions go to the device log while the kit is on (see CrashlyticsInitProvider).
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    static volatile boolean enabled = true;

    public static void log(int priority, String tag, String msg) {
        if (enabled) {
            Log.println(priority, tag == null ? TAG : tag, msg == null ? "" : msg);
        }
    }

    public static void log(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void logException(Throwable throwable) {
        if (enabled && throwable != null) {
            Log.e(TAG, "non-fatal", throwable);
        }
    }
}
