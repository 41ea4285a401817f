/*
 * Forwards every Logger call to each registered logger in turn, so Logs can act as one logger over
 * many. The list is a CopyOnWriteArrayList, so each call walks a snapshot, and a logger added
 * during a call is first used by the next call. Since AbstractLogger keeps tags per thread, tag
 * sets the tag on every registered logger and each one consumes it on its next entry from that
 * thread.
 */
package com.dralavo.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Composite logger
 */
class LoggerList implements Logger {

    private CopyOnWriteArrayList<Logger> loggers = new CopyOnWriteArrayList<>();

    public boolean addLogger(Logger logger) {
        // addIfAbsent compares with equals, so registering the same logger twice returns false and
        // keeps a single entry.
        return loggers.addIfAbsent(logger);
    }

    public List<Logger> getLoggers() {
        // Returns a read-only copy; loggers added later do not appear in it.
        return Collections.unmodifiableList(new ArrayList<>(loggers));
    }

    @Override
    public Logger tag(String tag) {
        // Each logger keeps its own copy of the tag; an AbstractLogger consumes it even when
        // isLoggable filters the next entry out.
        for (Logger logger : loggers) {
            logger.tag(tag);
        }
        return this;
    }

    @Override
    public void v(String message, Object... args) {
        for (Logger logger : loggers) {
            // Message and arguments are passed on unformatted, so each logger formats them itself.
            logger.v(message, args);
        }
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.v(t, message, args);
        }
    }

    @Override
    public void v(Throwable t) {
        for (Logger logger : loggers) {
            logger.v(t);
        }
    }

    @Override
    public void d(String message, Object... args) {
        for (Logger logger : loggers) {
            logger.d(message, args);
        }
    }

    @Override
    public void d(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.d(t, message, args);
        }
    }

    @Override
    public void d(Throwable t) {
        for (Logger logger : loggers) {
            logger.d(t);
        }
    }

    @Override
    public void i(String message, Object... args) {
        for (Logger logger : loggers) {
            logger.i(message, args);
        }
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.i(t, message, args);
        }
    }

    @Override
    public void i(Throwable t) {
        for (Logger logger : loggers) {
            logger.i(t);
        }
    }

    @Override
    public void w(String message, Object... args) {
        for (Logger logger : loggers) {
            logger.w(message, args);
        }
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.w(t, message, args);
        }
    }

    @Override
    public void w(Throwable t) {
        for (Logger logger : loggers) {
            logger.w(t);
        }
    }

    @Override
    public void e(String message, Object... args) {
        for (Logger logger : loggers) {
            logger.e(message, args);
        }
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.e(t, message, args);
        }
    }

    @Override
    public void e(Throwable t) {
        for (Logger logger : loggers) {
            logger.e(t);
        }
    }

    @Override
    public void wtf(String message, Object... args) {
        for (Logger logger : loggers) {
            logger.wtf(message, args);
        }
    }

    @Override
    public void wtf(Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.wtf(t, message, args);
        }
    }

    @Override
    public void wtf(Throwable t) {
        for (Logger logger : loggers) {
            logger.wtf(t);
        }
    }

    @Override
    public void print(int priority, String message, Object... args) {
        for (Logger logger : loggers) {
            // The raw priority reaches each logger unchanged, and each one applies its own
            // isLoggable to it.
            logger.print(priority, message, args);
        }
    }

    @Override
    public void print(int priority, Throwable t, String message, Object... args) {
        for (Logger logger : loggers) {
            logger.print(priority, t, message, args);
        }
    }

    @Override
    public void print(int priority, Throwable t) {
        for (Logger logger : loggers) {
            logger.print(priority, t);
        }
    }

    //unsupported
    @Override
    public boolean isLoggable(String tag, int priority) {
        // Every call throws; filtering is left to each registered logger's own isLoggable.
        throw new UnsupportedOperationException("LoggerList isLoggable method unsupported");
    }
}
