// Stand-in for the Xiaomi MiPush SDK: where the SDK logs.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;
    private static boolean fileLog = true;

    public static void setLogger(Context context, LoggerInterface l) {
        logger = l;
    }

    public static void disablePushFileLog(Context context) {
        fileLog = false;
    }
}
