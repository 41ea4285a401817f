/*
 * Writes debug and error messages to the Android log under a default or given tag, but only when
 * DebugUtils reports a debuggable build; print and the one-argument log both end in log(tag,
 * message).
 */
package com.dralavo.commonutil.util;

import android.util.Log;

/**
 * Diagnostic output that shows only in a debuggable build.
 */
public class DebugPrinter {

    private static final String TAG = "DebugPrinter";

    public static void print(Object message) {
        log(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (DebugUtils.isDebuggable()) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (DebugUtils.isDebuggable()) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
