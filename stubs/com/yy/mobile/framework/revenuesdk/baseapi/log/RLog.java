// Stand-in for the YY revenue SDK's log: to the device log, the message formatted with its arguments (left as
// written, arguments after it, when they do not fit its format).
package com.yy.mobile.framework.revenuesdk.baseapi.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class RLog {
    private RLog() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
