/*
 * Tracks whether the app is in the foreground by counting started activities and listing created
 * ones. The data comes from the callbacks this class hands out, which must be registered on the
 * Application, for example with registerActivityLifecycleCallbacks; until then nothing is counted.
 * isForeground is true while the count is above zero.
 */
package com.duowan.baseapi.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether any activity of the app is started, and the activities alive (created, not destroyed),
 * from the lifecycle callbacks it hands out.
 */
public class AppForegroundState {
    /**
     * Started minus stopped activities. For example, when switching from A to B, B starts before A
     * stops, so the count goes 1, 2, 1 and never reads as background.
     */
    private int started;
    private final List<Activity> activityStack = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    };

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }

    public boolean isForeground() {
        return started > 0;
    }

    public boolean isAppOnBackground() {
        return !isForeground();
    }

    /** The alive activities, oldest first. */
    public List<Activity> getActivityStack() {
        // Returns a copy, so later lifecycle changes do not alter the list the caller holds.
        return new ArrayList<>(activityStack);
    }
}
