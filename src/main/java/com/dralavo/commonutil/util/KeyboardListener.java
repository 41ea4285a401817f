package com.dralavo.commonutil.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's layout and reports when the soft keyboard opens or closes: the keyboard
 * counts as shown while it covers more than a sixth of the window.
 */
public abstract class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private Boolean shown;

    public KeyboardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        boolean nowShown = height > 0 && height - visible.bottom > height / 6;
        if (shown == null || shown != nowShown) {
            shown = nowShown;
            onKeyboardStateChanged(nowShown);
        }
    }

    public abstract void onKeyboardStateChanged(boolean show);
}
