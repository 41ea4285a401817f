/*
 * Forwards each log line's priority, tag and message to Crashlytics; the Throwable argument is not
 * passed on.
 */
package com.ai.fly.utils.log;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.dralavo.log.AbstractLogger;

public class CrashLogger extends AbstractLogger {

    @Override
    protected void println(int priority, String tag, @NonNull String msg, Throwable tr) {
        Crashlytics.log(priority, tag, msg);
    }
}
