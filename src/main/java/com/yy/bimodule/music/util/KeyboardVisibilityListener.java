/*
 * Detects the soft keyboard through global layout passes. register stores the root view in the
 * Callback and adds the Callback as a layout listener, and unregister removes it and clears the
 * root. Each layout compares the root view's height with the bottom of the window's visible frame,
 * and the Callback reports only changes of state.
 */
package com.yy.bimodule.music.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a Callback when the soft keyboard shows or hides, judged by how much of the root view the
 * window still shows after each layout.
 */
public class KeyboardVisibilityListener {

    public abstract static class Callback implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Activity activity;
        private View root;
        private Boolean visible;

        public Callback(Activity activity) {
            this.activity = activity;
        }

        public abstract void onVisibilityChanged(boolean visible);

        @Override
        public void onGlobalLayout() {
            if (root == null || activity.isFinishing()) {
                return;
            }
            Rect shown = new Rect();
            root.getWindowVisibleDisplayFrame(shown);
            int height = root.getRootView().getHeight();
            // Counts the keyboard as shown when more than a quarter of the root height lies below
            // the visible frame: height 2000 with bottom 1400 hides 600, which is over 500. A zero
            // height never counts as shown.
            boolean nowVisible = height > 0 && height - shown.bottom > height / 4;
            // A null state means nothing has been reported yet, so the first layout always
            // reports.
            if (visible == null || visible != nowVisible) {
                visible = nowVisible;
                onVisibilityChanged(nowVisible);
            }
        }
    }

    public static void register(View root, Callback callback) {
        callback.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(callback);
    }

    public static void unregister(View root, Callback callback) {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(callback);
        callback.root = null;
    }
}
