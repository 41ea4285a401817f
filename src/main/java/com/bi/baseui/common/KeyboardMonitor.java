package com.bi.baseui.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of the screen the keyboard counts as shown, and as hidden when it grows
 * back. The listener gets the keyboard height in pixels. Runs between start() and stop().
 */
public class KeyboardMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardListener {
        void onKeyboardShown(float keyboardHeight);

        void onKeyboardHidden(float keyboardHeight);
    }

    private final Activity activity;
    private OnKeyboardListener listener;
    private boolean shown;
    private float keyboardHeight;

    public KeyboardMonitor(Activity activity) {
        this.activity = activity;
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public void start() {
        View root = rootView();
        if (root != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stop() {
        View root = rootView();
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        View root = rootView();
        if (root == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        float height = screenHeight - visible.bottom;
        boolean nowShown = height > screenHeight / 4f;
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown) {
            keyboardHeight = height;
        }
        if (listener != null) {
            if (nowShown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden(keyboardHeight);
            }
        }
    }

    private View rootView() {
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }
}
