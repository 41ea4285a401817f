/*
 * Tracks whether the app is in the foreground or background from activity lifecycle callbacks, and
 * keeps a list of activities that have been created and not yet destroyed. The callback object is
 * built lazily on first request, and nothing here changes until it is registered with the
 * Application. When an activity starts, a background-to-foreground change is detected if the
 * stored flag says background and the system check says the process is not in the background; two
 * bus messages are then posted. When an activity stops, the flag is recomputed from process
 * importance and lock-screen state, and a background message is posted only on the
 * foreground-to-background edge.
 */
package com.bi.minivideo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.bi.baseapi.app.ForegroundMessage;
import com.bi.baseapi.config.IForeBackgroundCore;
import com.bi.minivideo.main.camera.localvideo.message.EmptyMessage;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IForeBackgroundCore.class)
public class ForeBackgroundCoreImpl implements IForeBackgroundCore {
    /**
     * Entries are added in creation order and removed on destroy.
     */
    private List<Activity> activities = new ArrayList<>();
    private ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Starts as true, so the first started activity whose process is foreground counts as a
     * background-to-foreground change and posts the messages.
     */
    private boolean appOnBackground = true;


    @Override
    public ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Built once; later calls return the same instance.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The flag is tested before the system query, so no process lookup is made
                    // while the app is already in the foreground.
                    if (activity != null && ForeBackgroundCoreImpl.this.appOnBackground && !isBackgroundRunning(activity)) {
                        ForeBackgroundCoreImpl.this.appOnBackground = false;
                        MLog.info("ForeBackgroundCore", "%s onActivityStarted, APP background -> foreground", activity);

                        // EmptyMessage is posted before ForegroundMessage(true), in that order, on
                        // each background-to-foreground change.
                        tv.athena.core.sly.EventBus2.SlyBus.post(new EmptyMessage());
                        tv.athena.core.sly.EventBus2.SlyBus.post(new ForegroundMessage(true));
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity != null) {
                        // Computed once and used both for the edge test and for the new flag
                        // value.
                        boolean backgroundRunning = isBackgroundRunning(activity);
                        if (!ForeBackgroundCoreImpl.this.appOnBackground && backgroundRunning) {
                            MLog.info("ForeBackgroundCore", "%s onActivityStopped, APP foreground -> background",
                                    activity);

                            tv.athena.core.sly.EventBus2.SlyBus.post(new ForegroundMessage(false));
                        }

                        // Assigned on every stop. When switching from activity A to B, A stops
                        // while B is visible, so the check reports not background and the flag
                        // stays false with no message.
                        ForeBackgroundCoreImpl.this.appOnBackground = backgroundRunning;
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removing an activity that is not in the list leaves the list unchanged.
                    activities.remove(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }
            };
        }
        return lifecycleCallbacks;
    }


    @Override
    public boolean isAppOnBackground() {
        return appOnBackground;
    }

    @Override
    public List<Activity> getmActivity() {
        // Returns the live list itself, so callers see later additions and removals.
        return activities;
    }

    /**
     * Returns true when the app's process has an importance other than FOREGROUND or VISIBLE, or
     * when the keyguard is in restricted input mode. It returns false if there is no
     * ActivityManager, no process list, no matching process or any exception, so a failed check
     * reads as foreground.
     */
    private boolean isBackgroundRunning(Activity activity) {
        boolean isRunning = false;

        try {
            String packageName = activity.getPackageName();

            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

            if (am == null) {
                return isRunning;
            }

            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos == null) {
                return isRunning;
            }

            for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
                // Process names are compared to the package name ignoring case, and the loop stops
                // at the first match.
                if (proc.processName.equalsIgnoreCase(packageName)) {
                    boolean background = proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    boolean locked = km.inKeyguardRestrictedInputMode();
                    isRunning = background || locked;
                    break;
                }
            }
        } catch (Exception e) {
            MLog.error("ForeBackgroundCore", "isBackgroundRunning error", e);
        }

        return isRunning;
    }
}
