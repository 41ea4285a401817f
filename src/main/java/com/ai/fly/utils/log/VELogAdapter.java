/*
 * Routes the video editor's IVELog calls to Logs at the matching level. Each method tags a logger
 * with the given tag and passes the message and format args unchanged.
 */
package com.ai.fly.utils.log;

import com.dralavo.log.Logs;
import com.yy.bi.videoeditor.report.IVELog;

public class VELogAdapter implements IVELog {
    @Override
    public void v(String tag, String msg, Object... args) {
        Logs.tag(tag).v(msg, args);

    }

    @Override
    public void i(String tag, String msg, Object... args) {
        Logs.tag(tag).i(msg, args);
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        Logs.tag(tag).d(msg, args);
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        Logs.tag(tag).w(msg, args);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        Logs.tag(tag).e(msg, args);
    }

    @Override
    public void e(String tag, Throwable ex, String msg, Object... args) {
        Logs.tag(tag).e(ex, msg, args);
    }
}
