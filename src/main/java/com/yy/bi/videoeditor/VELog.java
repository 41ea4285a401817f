/*
 * Static logging facade that forwards each level, with format and arguments, to the IVELog given
 * to setLogger; until one is set, or after it is set to null, every call is silently dropped.
 */
package com.yy.bi.videoeditor;

import com.yy.bi.videoeditor.report.IVELog;

public class VELog {
    private static IVELog logger;

    public static void setLogger(IVELog logger) {
        VELog.logger = logger;
    }

    public static void info(String tag,String format, Object... args) {
        if (logger != null) {
            logger.i(tag, format, args);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (logger != null) {
            logger.d(tag, format, args);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (logger != null) {
            logger.w(tag, format, args);
        }
    }


    public static void error(String tag, String format, Object... args) {
        if (logger != null) {
            logger.e(tag, format, args);
        }
    }

    /**
     * Same as error but passes the throwable to the logger's cause-taking overload.
     */
    public static void errorWithCause(String tag, Throwable cause, String format, Object... args) {
        if (logger != null) {
            logger.e(tag, cause,  format, args);
        }
    }


}
