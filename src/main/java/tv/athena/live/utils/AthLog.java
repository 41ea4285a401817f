/*
 * Static logging facade that prefixes every tag with "Athlive " and sends each call to the
 * platform SDK's log delegate when one exists, otherwise to android.util.Log. The delegate is
 * fetched lazily and cached, and a null result is fetched again on the next call. Only the Log
 * fallback formats arguments with String.format and prepends the caller location; the delegate
 * gets the format string and arguments as given.
 */
package tv.athena.live.utils;

import android.util.Log;

import tv.athena.live.api.ILogDelegate;
import tv.athena.live.basesdk.thunder.LivePlatformSdk;

public final class AthLog {

    private static ILogDelegate delegate;

    private static ILogDelegate getDelegate() {
        if (delegate == null) {
            delegate = LivePlatformSdk.getInstance().getLogDelegate();
        }
        return delegate;
    }

    public static void error(String tag, String msg) {
        if (getDelegate() != null) {
            // Reads the field directly, since getDelegate() has just cached a non-null value.
            delegate.e("Athlive " + tag, msg);
        } else {
            Log.e("Athlive " + tag, getCallerLocation() + msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (getDelegate() != null) {
            delegate.d("Athlive " + tag, msg, e);
        } else {
            Log.d("Athlive " + tag, getCallerLocation() + msg, e);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (getDelegate() != null) {
            delegate.i("Athlive " + tag, format, args);
        } else {
            // Formatting happens only in this fallback; a pattern needing more arguments than
            // given makes String.format throw.
            Log.i("Athlive " + tag, getCallerLocation() + String.format(format, args));
        }
    }

    public static void info(String tag, String msg) {
        if (getDelegate() != null) {
            delegate.i("Athlive " + tag, msg);
        } else {
            Log.i("Athlive " + tag, getCallerLocation() + msg);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (getDelegate() != null) {
            delegate.w("Athlive " + tag, format, args);
        } else {
            Log.w("Athlive " + tag, getCallerLocation() + String.format(format, args));
        }
    }

    public static void warn(String tag, String msg) {
        if (getDelegate() != null) {
            delegate.w("Athlive " + tag, msg);
        } else {
            Log.w("Athlive " + tag, getCallerLocation() + msg);
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (getDelegate() != null) {
            delegate.e("Athlive " + tag, message, args);
        } else {
            Log.e("Athlive " + tag, getCallerLocation() + String.format(message, args));
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (getDelegate() != null) {
            delegate.e("Athlive " + tag, msg, e);
        } else {
            Log.e("Athlive " + tag, getCallerLocation() + msg, e);
        }
    }

    private static String getCallerLocation() {
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        if (steArray == null) return "";

        for (StackTraceElement ste : steArray) {
            if (ste.isNativeMethod()) continue;

            if (ste.getClassName().equals(Thread.class.getName())) continue;

            if (ste.getClassName().equals(AthLog.class.getName())) continue;

            return new StringBuffer()

                    .append("[")
                    .append(Thread.currentThread().getName())
                    .append(ste.getFileName()).append("(").append(ste.getLineNumber()).append(")")
                    .append(ste.getMethodName())
                    .append("]")
                    .toString();
        }

        return "";
    }
}
