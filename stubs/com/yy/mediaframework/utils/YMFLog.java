// Stand-in for the YY media framework's log: to the Android log.
package com.yy.mediaframework.utils;

import android.util.Log;

public class YMFLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(Object owner, String msg) {
        Log.w(owner == null ? "YMFLog" : owner.getClass().getSimpleName(), msg);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
