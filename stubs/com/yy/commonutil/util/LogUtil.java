// Stand-in for the YY common-util SDK's LogUtil (not served): writes each message to the app log (MLog).
package com.yy.commonutil.util;

import com.yy.mobile.util.log.MLog;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, Object msg) {
        MLog.info(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        MLog.error(tag, String.valueOf(msg));
    }
}
