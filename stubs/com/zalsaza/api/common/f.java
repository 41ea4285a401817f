// Stand-in for the ymr video SDK (com.zalsaza, not served): the SDK's render-library loader and log switch. The
// stand-in has no native library to load; it only records that it was asked.
package com.zalsaza.api.common;

public class f {
    private static volatile boolean loaded;
    private static volatile boolean logEnabled;

    public static void b() {
        loaded = true;
    }

    /** Turns the SDK's own logging on or off. */
    public static void b(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static boolean a() {
        return loaded;
    }

    /** Where sources come from: 0 local files (the only kind the stand-in reads). */
    public static int c() {
        return 0;
    }
}
