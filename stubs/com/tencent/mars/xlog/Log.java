// Stand-in for Tencent Mars xlog's Log facade (com.tencent.mars.xlog.Log): static level methods
// that hand each entry to the installed LogImp; nothing is written before one is set.
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public interface LogImp {
        void log(int level, String tag, String message);
    }

    /**
     * Mars's own Log starts with a default implementation that writes to the Android log, while
     * this field starts null.
     */
    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    private static void log(int level, String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, message);
        }
    }

    public static void v(String tag, String message) {
        log(LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(LEVEL_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(LEVEL_ERROR, tag, message);
    }

    public static void f(String tag, String message) {
        log(LEVEL_FATAL, tag, message);
    }
}
