/*
 * Adapts the crash-report library's ILog interface onto MLog at the matching level. Each method
 * that takes a throwable logs the message followed by a "Throwable:" line holding
 * Log.getStackTraceString of the throwable. Each shorter overload forwards with a null throwable,
 * for which that call yields an empty string. The single instance is created at class load behind
 * a private constructor.
 */
package com.bi.basesdk.crash;

import android.util.Log;

import com.yy.mobile.util.log.MLog;
import com.yy.sdk.crashreport.ILog;

public class CrashLog implements ILog {

    private static CrashLog INSTANCE;

    static {
        INSTANCE = new CrashLog();
    }

    private CrashLog() {
    }

    @Override
    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    @Override
    public void v(String tag, String msg, Throwable t) {
        MLog.verbose(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(t));
    }

    @Override
    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
        MLog.debug(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(t));
    }

    @Override
    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        MLog.info(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(t));
    }

    @Override
    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        MLog.warn(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(t));
    }

    @Override
    public void w(String tag, Throwable t) {
        // Logs only the throwable, with an empty message before the Throwable line.
        w(tag, "", t);
    }

    @Override
    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        MLog.error(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(t));
    }


}
