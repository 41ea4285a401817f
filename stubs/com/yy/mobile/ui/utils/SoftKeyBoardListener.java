// Stand-in for the YY mobile framework's soft-keyboard listener (com.yy.mobile.ui.utils): it
// watches the visible height of an activity's window and tells when the keyboard comes up
// (the height shrinks) or goes away (it grows back).
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** A change of the visible height smaller than this is no keyboard (a status bar, say). */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    private int visibleHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayout;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        return new SoftKeyBoardListener(activity, listener);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        if (visibleHeight == 0) {
            visibleHeight = height;
            return;
        }
        int change = visibleHeight - height;
        if (change > MIN_KEYBOARD_HEIGHT) {
            visibleHeight = height;
            listener.keyBoardShow(change);
        } else if (-change > MIN_KEYBOARD_HEIGHT) {
            visibleHeight = height;
            listener.keyBoardHide(-change);
        }
    }

    public void unregister() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
