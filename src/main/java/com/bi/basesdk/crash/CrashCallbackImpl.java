/*
 * Supplies the crash reporter with the log files to attach to a report. Before upload,
 * preCrashCallback flushes the log service so buffered lines reach disk, then takes the paths of
 * at most the first six files the log service lists. It appends the configured aidsp log path when
 * that path is not already among them, and hands the list to the crash service configuration. The
 * other two callbacks do nothing.
 */
package com.bi.basesdk.crash;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import tv.athena.crash.api.ICrashCallback;
import tv.athena.crash.api.ICrashService;
import tv.athena.klog.api.ILogService;

/**
 * 崩溃回调，在上报前配置需要附带的日志文件
 */
public class CrashCallbackImpl implements ICrashCallback {

    @Override
    public void crashCallback(@Nullable String crashType, boolean isMainCrash, @Nullable String threadName, @Nullable String exceptionLog, @Nullable String jsonString) {
    }

    @Override
    public void afterCrashCallback(@Nullable String crashType, boolean isMainCrash, @Nullable String threadName, @Nullable String exceptionLog, @Nullable String jsonString) {
    }

    /**
     * 崩溃回调,在上传前处理log数,最多附带6个日志文件
     */
    @Override
    public void preCrashCallback(boolean isMainCrash, String threadName, String crashInfo, String stackInfo) {
        //在这里崩溃前 强制刷新一次log
        tv.athena.core.axis.ServiceAxis.getService(ILogService.class).flush();

        List<String> list = new ArrayList<>();

        final File[] logfiles = tv.athena.core.axis.ServiceAxis.getService(ILogService.class).fileLogList();
        // With no file listing the method returns before configuring anything, so the aidsp path
        // is not attached either.
        if (logfiles == null) {
            return;
        }

        // Cap on files taken from the listing. For a listing of ten files the loop stops after the
        // first six in listing order, and adding the aidsp path gives seven entries in all.
        int maxSize = 6;
        for (int index = 0; index < logfiles.length && maxSize > 0; index++, maxSize--) {
            final File file = logfiles[index];
            list.add(file.getAbsolutePath());
        }

        //如果不包含 就在尾部加上
        final String aidspLogFilePath = BasicConfig.getInstance().getAidspLogFilePath();
        // The check compares path strings, so the aidsp file is not listed twice when it is
        // already among the first six.
        if (!list.contains(aidspLogFilePath)) {
            list.add(aidspLogFilePath);
        }

        tv.athena.core.axis.ServiceAxis.getService(ICrashService.class).config().setUserLogList(list);
    }
}
