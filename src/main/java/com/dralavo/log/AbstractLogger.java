/*
 * Implements every Logger level method by funnelling it into one private log routine, so
 * subclasses only supply println and may override isLoggable and takeTag. A tag set through tag is
 * stored per thread and consumed by the next entry on that thread, whatever its level. log formats
 * the message, appends or substitutes the throwable's stack trace, and drops the entry if nothing
 * is left to print.
 */
package com.dralavo.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class AbstractLogger implements Logger {

    /**
     * ThreadLocal keeps tags from crossing threads; a tag set with no following entry stays until
     * the next entry on the same thread.
     */
    private ThreadLocal<String> tagHolder = new ThreadLocal<>();

    /**
     * Returns this, so a chain like tag("X").d(...) puts the tag on exactly that entry.
     */
    @Override
    public final Logger tag(final String tag) {
        tagHolder.set(tag);
        return this;
    }

    @Override
    public final void v(final String message, final Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public final void v(final Throwable t, final String message, final Object... args) {
        log(Log.VERBOSE, t, message, args);
    }

    /**
     * Throwable-only overloads pass no message, so the entry is the stack trace alone.
     */
    @Override
    public final void v(final Throwable t) {
        log(Log.VERBOSE, t, null);
    }

    @Override
    public final void d(final String message, final Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public final void d(final Throwable t, final String message, final Object... args) {
        log(Log.DEBUG, t, message, args);
    }

    @Override
    public final void d(final Throwable t) {
        log(Log.DEBUG, t, null);
    }

    @Override
    public final void i(final String message, final Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public final void i(final Throwable t, final String message, final Object... args) {
        log(Log.INFO, t, message, args);
    }

    @Override
    public final void i(final Throwable t) {
        log(Log.INFO, t, null);
    }

    @Override
    public final void w(final String message, final Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public final void w(final Throwable t, final String message, final Object... args) {
        log(Log.WARN, t, message, args);
    }

    @Override
    public final void w(final Throwable t) {
        log(Log.WARN, t, null);
    }

    @Override
    public final void e(final String message, final Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public final void e(final Throwable t, final String message, final Object... args) {
        log(Log.ERROR, t, message, args);
    }

    @Override
    public final void e(final Throwable t) {
        log(Log.ERROR, t, null);
    }

    @Override
    public final void wtf(final String message, final Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public final void wtf(final Throwable t, final String message, final Object... args) {
        log(Log.ASSERT, t, message, args);
    }

    @Override
    public final void wtf(final Throwable t) {
        log(Log.ASSERT, t, null);
    }

    /**
     * Any int priority is accepted, including values outside the Log constants, and passed
     * unchanged to isLoggable and println.
     */
    @Override
    public final void print(final int priority, final String message, final Object... args) {
        log(priority, null, message, args);
    }

    @Override
    public final void print(final int priority, final Throwable t, final String message,
                            final Object... args) {
        log(priority, t, message, args);
    }

    @Override
    public final void print(final int priority, final Throwable t) {
        log(priority, t, null);
    }

    /**
     * Get and remove the tag for this thread.
     */
    protected String takeTag() {
        // Clears the ThreadLocal once read, so each tag applies to a single entry.
        String tag = tagHolder.get();
        if (tag != null) {
            tagHolder.remove();
        }
        return tag;
    }

    private void log(int priority, Throwable t, String message, Object... args) {
        // The tag is taken before the isLoggable check, so a filtered entry still consumes it.
        String tag = takeTag();

        if (!isLoggable(tag, priority)) {
            return;
        }
        // Formatting runs only when arguments are given, so with no args a message such as "50%
        // done" is printed as written.
        if (!TextUtils.isEmpty(message) && args != null && args.length > 0) {
            message = String.format(message, args);
        }

        // No message gives the stack trace alone; message and throwable give message, newline,
        // trace; neither gives an empty string, which is dropped below.
        if (TextUtils.isEmpty(message)) {
            message = stackTraceToString(t);
        } else if (t != null) {
            message += '\n' + stackTraceToString(t);
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        println(priority, tag, message, t);
    }

    /**
     * @return stack trace as string
     */
    protected final String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        // The stack trace is collected in a StringWriter; 256 is only its starting capacity.
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Writes a message to the log. 'tag' and 'throwable' may be null.
     *
     * @param priority log level. See {@link Log} for constants.
     * @param tag      additional tag for this entry. may be {@code null}.
     * @param message  message to log.
     * @param t        exception associated with the message. may be {@code null}.
     */
    protected abstract void println(int priority, String tag, @NonNull String message, Throwable t);

    /**
     * Return whether a message at 'priority' should be logged.
     *
     * @param tag      the tag for this log.
     * @param priority log level.
     * @return {@code true} if the log is loggable.
     */
    @Override
    public boolean isLoggable(String tag, int priority) {
        // By default every tag and priority is logged.
        return true;
    }
}
