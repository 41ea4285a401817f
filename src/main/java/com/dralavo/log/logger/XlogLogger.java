/*
 * Sends AbstractLogger output to the mars xlog native appender, which writes to a cache directory
 * and a log directory. The constructor first checks its arguments and loads the native libraries.
 * Only if the libraries load does it open the appender and install Xlog as the Log implementation.
 * println checks the same ready flag and drops messages while it is false.
 */
package com.dralavo.log.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralavo.log.AbstractLogger;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * xlog日志打印
 */
@SuppressWarnings("unused")
public class XlogLogger extends AbstractLogger {
    /**
     * Libraries load in the listed order, so c++_shared is loaded before marsxlog.
     */
    private LibraryLoader libraryLoader = new LibraryLoader("c++_shared", "marsxlog");
    private boolean ready;

    private final String defaultTag;
    private final String cachePath;
    private final String logPath;

    /**
     * 构造
     *
     * @param isDebug    是否debug模式
     * @param defaultTag 默认标签tag
     * @param cachePath  日志缓存目录
     * @param logPath    日志输出目录
     */
    public XlogLogger(boolean isDebug, String defaultTag, String cachePath, String logPath) {
        if (defaultTag == null) {
            throw new NullPointerException("defaultTag=null");
        }
        this.defaultTag = defaultTag;

        if (TextUtils.isEmpty(cachePath)) {
            throw new IllegalArgumentException("cachePath不能为空");
        }
        this.cachePath = cachePath;

        if (TextUtils.isEmpty(logPath)) {
            throw new IllegalArgumentException("logPath不能为空");
        }
        this.logPath = logPath;

        // If loading fails, the constructor returns early with the appender unopened and ready
        // false. The logger then stays silent instead of calling into native code that is not
        // loaded.
        ready = this.libraryLoader.loadLibraries();
        if (!ready) {
            return;
        }

        // Debug mode passes 1 as the first argument and the file prefix debug_, while release
        // passes 2 and no prefix. Console output is turned off in both branches.
        if (isDebug) {// debug模式使用debug级别，文件名前缀为debug_
            Xlog.appenderOpen(1, 0, cachePath, logPath, "debug_", 5, "XLOG_PUBLIC_KEY_PLACEHOLDER");
            Xlog.setConsoleLogOpen(false);
        } else {
            Xlog.appenderOpen(2, 0, cachePath, logPath, "", 5, "XLOG_PUBLIC_KEY_PLACEHOLDER");
            Xlog.setConsoleLogOpen(false);
        }

        // The static Log calls in println write through this instance.
        Log.setLogImp(new Xlog());

    }

    @Override
    protected void println(int priority, String tag, @NonNull String message, Throwable t) {
        if (!ready){ return; }

        // 如果tag为null或空，使用默认的tag
        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag;
        }

        // A priority outside the six android.util.Log levels matches no case and is dropped
        // silently. ASSERT maps to Log.f.
        switch (priority) {
            case android.util.Log.VERBOSE:
                com.tencent.mars.xlog.Log.v(tag, message);
                break;
            case android.util.Log.DEBUG:
                com.tencent.mars.xlog.Log.d(tag, message);
                break;
            case android.util.Log.INFO:
                com.tencent.mars.xlog.Log.i(tag, message);
                break;
            case android.util.Log.WARN:
                com.tencent.mars.xlog.Log.w(tag, message);
                break;
            case android.util.Log.ERROR:
                com.tencent.mars.xlog.Log.e(tag, message);
                break;
            case android.util.Log.ASSERT:
                com.tencent.mars.xlog.Log.f(tag, message);
                break;
        }
    }


    public String getCachePath() {
        return cachePath;
    }

    public String getLogPath() {
        return logPath;
    }
}
