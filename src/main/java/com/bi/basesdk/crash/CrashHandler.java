/*
 * Handles an uncaught exception by recording the crash, logging it and relaunching the app.
 * uncaughtException first marks a Java crash with UncatchCrashReporter so the session counters
 * include it. It then turns the stack trace into text, writes it to the log and appends it to a
 * crash file, and flushes the log so the newest lines reach disk. Afterwards it passes the
 * exception on when defaultHandler is non-null and finally calls restartApp, which schedules the
 * launcher activity through an alarm and kills the process.
 */
package com.bi.basesdk.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bi.basesdk.util.DateFormatter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread t, final Throwable throwable) {
        try {
            // Runs before the logging steps, so the crash counter is already updated if writing
            // the log fails later.
            UncatchCrashReporter.onCrashEvent(2, throwable);

            String crashLog = stackTraceToString(throwable);

            writeCrashLog(crashLog, throwable);
            //为了保证最新log刷入文件
            MLog.flush();
        } catch (Exception e) {
            // Any exception while recording or writing is swallowed here so that the restart below
            // still runs; only the original throwable is logged.
            MLog.error(TAG, throwable);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, throwable);

        }
        // Reached whether or not the steps above failed; restartApp ends by killing the process.
        restartApp();
    }

    private void restartApp() {
        MLog.error(TAG, "restartApp");
        Context context = BasicConfig.getInstance().getAppContext();
        Intent launchIntent = new Intent();
        // NEW_TASK is needed to start an activity from a non-activity context, and together with
        // CLEAR_TASK the relaunch starts in a fresh task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // this is the activity class
        launchIntent.setClassName(context.getPackageName(), "com.bi.minivideo.LauncherActivity");
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_ONE_SHOT lets this pending intent be used only once.
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
        // RTC with the current time makes the alarm due at once; the alarm is held by the system,
        // so it can fire after this process is gone.
        alm.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    /**
     * A null throwable yields an empty string; trim drops the trailing line break that
     * printStackTrace writes.
     */
    public String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        if (e != null) {
            e.printStackTrace(printWriter);
        }
        String content = writer.toString();
        printWriter.close();
        return content.trim();
    }

    private void writeCrashLog(final String crashLog, final Throwable throwable) {
        String fatal = "";
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // kk is the 1 to 24 hour field, so midnight prints as hour 24.
            SimpleDateFormat df = DateFormatter.getDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
            fatal = df.format(c.getTime());
        } catch (Throwable th) {
            // If the timestamp cannot be built, the entry is still written below with an empty
            // timestamp.
            MLog.error(TAG, crashLog);
        }

        try {
            if (fatal == null) {
                fatal = "";
            }

            MLog.error(TAG, "================================START======================================");
            MLog.error(TAG, "Fatal: %s", fatal);
            MLog.error(TAG, crashLog);
            MLog.error(TAG, "================================END========================================");
            File crashFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
            // Each appended entry starts with two blank lines, then the timestamp and the stack
            // trace.
            String msg = "\n\n" + fatal + " " + crashLog;

            // Past 2 MB (2,097,152 bytes) the file is deleted so the append below starts a new
            // file, which keeps it near one entry over that size.
            if (crashFile.exists() && crashFile.length() > 1024 * 1024 * 2) {
                try {
                    crashFile.delete();
                    crashFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
                } catch (Exception e) {
                    MLog.error(TAG, " delete" + e.toString());
                }
            }
            FileUtil.writeBytesToFile(crashFile, msg.getBytes(), true, true);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }
}
