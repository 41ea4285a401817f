package com.duowan.jswebview.bridge.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The native side a page's module works for: the activity that shows the page, held weakly.
 */
public class NativeBridge {
    private final WeakReference<Activity> activityRef;

    public NativeBridge(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
