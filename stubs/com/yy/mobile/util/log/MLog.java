// Stand-in for the YY mobile framework's logger (com.yy.mobile.util.log.MLog): formats the message
// with String.format when arguments are given and writes it to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

public final class MLog {
    private MLog() {
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }

    private static Throwable lastThrowable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
    }

    /** Lines go straight to the device log; nothing is buffered. */
    public static void flush() {
    }

    /** The folder of the app's log files (BasicConfig's log folder). */
    public static String getLogPath() {
        return com.yy.mobile.config.BasicConfig.getInstance().getLogDir().getPath();
    }

    /** The log folder's files: the latest backup (".bak") log, "" when there is none. */
    public static LogOutputPaths getLogOutputPaths() {
        LogOutputPaths paths = new LogOutputPaths();
        java.io.File[] files = new java.io.File(getLogPath()).listFiles((dir, name) -> name.endsWith(".bak"));
        long latest = -1;
        if (files != null) {
            for (java.io.File f : files) {
                if (f.lastModified() > latest) {
                    latest = f.lastModified();
                    paths.latestBackupFile = f.getPath();
                }
            }
        }
        return paths;
    }

    public static class LogOutputPaths {
        public String latestBackupFile = "";
    }

    /** True when verbose lines are not logged. */
    public static boolean isLogLevelAboveVerbose() {
        return !Log.isLoggable("MLog", Log.VERBOSE);
    }

    public static void verbose(Object tag, String msg, Object... args) {
        Log.v(tag(tag), format(msg, args));
    }

    public static void debug(Object tag, String msg, Object... args) {
        Log.d(tag(tag), format(msg, args));
    }

    public static void info(Object tag, String msg, Object... args) {
        Log.i(tag(tag), format(msg, args));
    }

    public static void warn(Object tag, String msg, Object... args) {
        Log.w(tag(tag), format(msg, args), lastThrowable(args));
    }

    public static void error(Object tag, String msg, Object... args) {
        Log.e(tag(tag), format(msg, args), lastThrowable(args));
    }

    public static void error(Object tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static boolean isLogLevelAboveDebug() {
        return !Log.isLoggable("MLog", Log.DEBUG);
    }
}
