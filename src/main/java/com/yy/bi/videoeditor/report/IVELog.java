package com.yy.bi.videoeditor.report;

/** Logger that the host app hands to the video editor (VELog.setLogger). */
public interface IVELog {
    void v(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void e(String tag, Throwable ex, String msg, Object... args);
}
