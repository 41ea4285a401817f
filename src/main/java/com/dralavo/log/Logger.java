/*
 * Declares a log sink with one group of methods for each of six priorities (v, d, i, w, e and
 * wtf). Each group takes a format message with args, a throwable with a message, or a throwable
 * alone, and print does the same with the priority passed as an int.
 */
package com.dralavo.log;

/**
 * A log sink: messages by priority, each with an optional tag set just before it.
 */
public interface Logger {
    /**
     * Returns a Logger, so setting a tag and sending a message can be chained in one expression.
     */
    Logger tag(String tag);

    void v(String message, Object... args);

    void v(Throwable t, String message, Object... args);

    void v(Throwable t);

    void d(String message, Object... args);

    void d(Throwable t, String message, Object... args);

    void d(Throwable t);

    void i(String message, Object... args);

    void i(Throwable t, String message, Object... args);

    void i(Throwable t);

    void w(String message, Object... args);

    void w(Throwable t, String message, Object... args);

    void w(Throwable t);

    void e(String message, Object... args);

    void e(Throwable t, String message, Object... args);

    void e(Throwable t);

    void wtf(String message, Object... args);

    void wtf(Throwable t, String message, Object... args);

    void wtf(Throwable t);

    void print(int priority, String message, Object... args);

    void print(int priority, Throwable t, String message, Object... args);

    void print(int priority, Throwable t);

    /**
     * Asks whether a message under this tag at this priority would be written.
     */
    boolean isLoggable(String tag, int priority);
}
