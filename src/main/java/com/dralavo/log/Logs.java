package com.dralavo.log;

import java.util.List;

/**
 * Alternate logger, uses LoggerList to dispatch to the registered loggers
 */
public final class Logs {

    /**
     * A single shared composite serves every static call.
     */
    private static LoggerList loggers = new LoggerList();

    /**
     * hide constructor
     */
    private Logs() {
    }

    /**
     * Register a new logger
     *
     * @param logger Logger
     * @return true if registered successfully, else false
     */
    public static boolean addLogger(Logger logger) {
        // Returns false when the logger is already registered.
        return loggers.addLogger(logger);
    }

    /**
     * Returns read-only registered loggers
     *
     * @return read-only Logger list
     */
    public static List<Logger> getLoggers() {
        // This is a snapshot, so loggers added later do not appear in it.
        return loggers.getLoggers();
    }

    /**
     * Set a tag for the next log entry; call to Logger
     */
    public static Logger tag(String tag) {
        // Sets the tag on every registered logger, for the next entry on the calling thread only.
        return loggers.tag(tag);
    }

    /**
     * Log a debug message call to Logger
     */
    public static void debug(String message, Object... args) {
        loggers.d(message, args);
    }

    /**
     * Log an information message call to Logger
     */
    public static void info(String message, Object... args) {
        loggers.i(message, args);
    }

    /**
     * Log a Throwable call to Logger
     */
    public static void info(Throwable t) {
        loggers.i(t);
    }

    /**
     * Log an error message call to Logger
     */
    public static void error(String message, Object... args) {
        loggers.e(message, args);
    }

    /**
     * Log an error message call to Logger
     */
    public static void error(Throwable t) {
        loggers.e(t);
    }

}
