package com.dralavo.log;

/**
 * Logger with tag
 */
public class TaggedLogger {

    /**
     * hide constructor
     */
    private TaggedLogger() {
    }

    /**
     * Log a debug message call to Logger
     */
    public static void debug(String tag, String message, Object... args) {
        // Tag and log are issued together on the same thread, so this entry consumes the tag.
        Logs.tag(tag).d(message, args);
    }

    /**
     * Log a debug message with exception call to Logger
     */
    public static void debug(String tag, Throwable t, String message, Object... args) {
        Logs.tag(tag).d(t, message, args);
    }

    /**
     * Log an information message call to Logger
     */
    public static void info(String tag, String message, Object... args) {
        Logs.tag(tag).i(message, args);
    }

    /**
     * Log an information message with exception call to Logger
     */
    public static void info(String tag, Throwable t, String message, Object... args) {
        Logs.tag(tag).i(t, message, args);
    }

    /**
     * Log a warn message call to Logger
     */
    public static void warn(String tag, String message, Object... args) {
        Logs.tag(tag).w(message, args);
    }

    /**
     * Log a warn message with exception call to Logger
     */
    public static void warn(String tag, Throwable t, String message, Object... args) {
        Logs.tag(tag).w(t, message, args);
    }

    /**
     * Log an error message call to Logger
     */
    public static void error(String tag, String message, Object... args) {
        Logs.tag(tag).e(message, args);
    }

    /**
     * Log an error message with exception call to Logger
     */
    public static void error(String tag, Throwable t, String message, Object... args) {
        Logs.tag(tag).e(t, message, args);
    }

    /**
     * Logs only the throwable's stack trace under the given tag.
     */
    public static void error(String tag, Throwable t) {
        Logs.tag(tag).e(t);
    }

    /**
     * Same as {@link #debug(String, String, Object...)}.
     */
    public static void log(String tag, String message, Object... args) {
        debug(tag, message, args);
    }

    /**
     * Same as {@link #debug(String, Throwable, String, Object...)}.
     */
    public static void d(String tag, Throwable t, String message, Object... args) {
        debug(tag, t, message, args);
    }

    /**
     * Same as {@link #error(String, Throwable)}.
     */
    public static void exception(String tag, Throwable t) {
        error(tag, t);
    }
}
