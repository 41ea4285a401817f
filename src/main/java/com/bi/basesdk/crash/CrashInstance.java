/*
 * Holds one instance built eagerly at class load behind a private constructor.
 */
package com.bi.basesdk.crash;

public class CrashInstance {
    private static final String TAG = "d";
    private static CrashInstance INSTANCE;

    static {
        INSTANCE = new CrashInstance();
    }

    private CrashInstance() {
    }
}
