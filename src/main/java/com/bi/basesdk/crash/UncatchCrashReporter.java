/*
 * Counts, in persisted preferences, how often the app ended abnormally through Java crashes,
 * native crashes or unexplained exits, and reports the counts as stats. Everything goes through
 * onCrashEvent. State 1 opens a session and registers lifecycle and shutdown listeners, states 2
 * to 5 end the session, and state 6 reads, reports and resets the counters. The counter
 * uncatch_crash_flag goes up when a session opens or the app returns to the foreground, and down
 * when the foreground activity stops or the session ends. A process killed while in front
 * therefore leaves it raised for the next report. The static fields are shared by all callers.
 */
package com.bi.basesdk.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bi.basesdk.pref.AppPreferences;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于上报未捕获的崩溃，即不能用try catch捕获到的一些崩溃。
 */
public class UncatchCrashReporter {

    /**
     * 代表一条统计。
     */
    public interface IReporter {
        void addStats(Map<String, String> extras);
    }

    /**
     * The activity most recently started and not yet stopped; null means the app is in the
     * background or nothing has started yet.
     */
    private static Activity foregroundActivity;
    /**
     * Set once any activity starts in this session, which tells the first start apart from a
     * return to the foreground.
     */
    private static boolean activityStarted;

    /**
     * Starts true, so crash or end events before state 1 change no counters; endSession sets it so
     * each session is ended at most once.
     */
    private static boolean sessionEnded = true;

    /**
     * Static, so the shutdown receiver is registered only once per process even if state 1 runs
     * again.
     */
    private static ShutdownReceiver shutdownReceiver;

    /**
     * Counts a return to the foreground, which a later stop or session end takes back.
     */
    static void onForegroundStart() {
        // 标志+1
        incrementUncatchCrashFlag();

    }

    /**
     * 传入不同的state，执行不同的操作。
     *
     * @param state     1 初始化, 2 Java崩溃, 3 Native崩溃, 4 结束会话, 5 关机广播, 6 统计上报
     * @param extraInfo 根据不同的state，extraInfo的类型不一样state=1，extra为Application对象
     *                  state=6，插件提交上报用的IReporter对象。
     */
    public static Object onCrashEvent(int state, Object extraInfo) {
        // States outside 1 to 6 do nothing and still return true; only a wrong extraInfo type for
        // state 1 or 6 returns null.
        switch (state) {
            case 1:
                // Application
                if (!(extraInfo instanceof Application)) {
                    return null;
                }
                Application app = (Application) extraInfo;

                sessionEnded = false;
                foregroundActivity = null;
                activityStarted = false;

                // The session opening is counted here, so the first activity start below must not
                // count again.
                incrementUncatchCrashFlag();
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Only a start after an earlier one, with no activity in front and the
                        // session still open, means a return from the background.
                        if (activityStarted && foregroundActivity == null && !sessionEnded) {
                            /**
                             * When one activity finished and anther one started, WITHOUT
                             * ActivityLifecycleCallbacks.onActivityStopped being called, just
                             * resume process, we need to calculate manually.
                             */
                            onForegroundStart();
                        }
                        foregroundActivity = activity;
                        activityStarted = true;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Stops of activities other than the tracked one are ignored: when B
                        // starts before A stops, foregroundActivity is already B, so A's stop
                        // neither lowers the counter nor clears it.
                        if (foregroundActivity == activity) {
                            if (!sessionEnded) {
                                decrementUncatchCrashFlag();
                            }
                            foregroundActivity = null;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {


                    }
                });
                if (shutdownReceiver == null) {
                    shutdownReceiver = new ShutdownReceiver();
                    IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                    app.registerReceiver(shutdownReceiver, filter);
                }
                break;
            // A crash ends the session, which lowers uncatch_crash_flag so this exit is not also
            // counted as unexplained. The Java counter rises only if the session was still open,
            // so a second crash in one session is not counted twice.
            case 2:
                // java崩溃
                if (endSession()) {
                    // 标记非正常关闭的次数
                    int v = AppPreferences.getInstance().getInt("java_catch_crash_flag");
                    // A zero or negative stored value restarts the count at 1.
                    if (v <= 0) {
                        v = 1;
                    } else {
                        ++v;
                    }
                    AppPreferences.getInstance().putInt("java_catch_crash_flag", v);
                }
                break;
            case 3:

                // Same as case 2, but for native crashes on a separate counter.
                if (endSession()) {
                    // native崩溃
                    // 标记非正常关闭的次数
                    int v = AppPreferences.getInstance().getInt("native_catch_crash_flag");
                    if (v <= 0) {
                        v = 1;
                    } else {
                        ++v;
                    }
                    AppPreferences.getInstance().putInt("native_catch_crash_flag", v);
                }
                break;
            // A normal end and a shutdown only lower the counter, so such a session is not counted
            // as abnormal.
            case 4:
                // 结束会话
                endSession();
                break;
            case 5:
                // 关机广播
                endSession();
                break;
            case 6:
                // 统计上报
                if (!(extraInfo instanceof IReporter)) {
                    return null;
                }
                // 非正常关闭的次数
                int abnormalCount = AppPreferences.getInstance().getInt("uncatch_crash_flag");
                // Stored values below 1 count as zero.
                if (abnormalCount < 1) {
                    abnormalCount = 0;
                } else {
                    // While an activity is in front, or before any has started, the current
                    // session's own increment is still in the counter and is taken out. Example: a
                    // run killed in the foreground leaves 1, the next start raises it to 2, and a
                    // report before any activity starts gives 2 - 1 = 1 abnormal exit.
                    if (foregroundActivity != null || !activityStarted) {
                        --abnormalCount;
                    }
                }

                // native崩溃的次数
                int crashStoreCount = AppPreferences.getInstance().getInt("native_catch_crash_flag");
                if (crashStoreCount < 0) {
                    crashStoreCount = 0;
                }

                int runtimeExceptionCount = AppPreferences.getInstance()
                        .getInt("java_catch_crash_flag");
                if (runtimeExceptionCount < 0) {
                    runtimeExceptionCount = 0;
                }

                // skey is "1" whenever at least one abnormal exit is counted; the other three keys
                // carry the counts.
                Map<String, String> stats = new HashMap<String, String>();
                // 是否有过异常，一直有效
                stats.put("skey", (abnormalCount > 0 ? "1" : "0"));
                // 非正常关闭的次数
                stats.put("mema", String.valueOf(abnormalCount));
                // java崩溃的次数
                stats.put("vlen", String.valueOf(runtimeExceptionCount));
                // native崩溃的次数
                stats.put("mem", String.valueOf(crashStoreCount));

                // 清0
                AppPreferences.getInstance().putInt("native_catch_crash_flag", 0);
                // Counters restart after each report. The central counter is set to 1 while in
                // front, so the running session stays counted, or to 0 in the background, where
                // that count was already taken back.
                AppPreferences.getInstance().putInt("java_catch_crash_flag", 0);
                // foregroundActivity==null说明退到后台，标志置0，否则置1
                AppPreferences.getInstance().putInt("uncatch_crash_flag",
                        foregroundActivity != null ? 1 : 0);

                IReporter reporter = (IReporter) extraInfo;
                reporter.addStats(stats);

                break;
        }
        return true;
    }

    /**
     * Returns true only on the first call after a session opens, lowering the counter once; later
     * calls return false and change nothing.
     */
    private static boolean endSession() {
        if (!sessionEnded) {
            sessionEnded = true;
            decrementUncatchCrashFlag();
            return true;
        }
        return false;
    }

    /**
     * 标志+1.
     */
    private static void incrementUncatchCrashFlag() {
        // 标志+1
        int v = AppPreferences.getInstance().getInt("uncatch_crash_flag");
        // A zero or negative stored value is treated as absent and replaced by 1.
        if (v > 0) {
            ++v;
        } else {
            v = 1;
        }
        AppPreferences.getInstance().putInt("uncatch_crash_flag", v);
    }

    /**
     * 标志-1.
     */
    private static void decrementUncatchCrashFlag() {
        // 标志-1
        int v = AppPreferences.getInstance().getInt("uncatch_crash_flag");
        // The counter never goes below zero.
        if (v <= 0) {
            v = 0;
        } else {
            --v;
        }
        AppPreferences.getInstance().putInt("uncatch_crash_flag", v);
    }

    private static class ShutdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //接收广播
            String action = intent.getAction();
            // The receiver is registered only for ACTION_SHUTDOWN, so this check passes for the
            // broadcasts it is registered for.
            if (action.equals(Intent.ACTION_SHUTDOWN)) {
                MLog.info("ShutdownBroadcastReceiver",
                        "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                onCrashEvent(5, null);
            }
        }
    }
}
