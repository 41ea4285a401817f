package com.bi.baseapi.config;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * Tells whether the app is in the background; its lifecycle callbacks keep the state.
 */
public interface IForeBackgroundCore {
    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    boolean isAppOnBackground();

    List<Activity> getmActivity();
}
