/*
 * Shows a text tip, with an optional icon above it, in a PopupWindow centred over an activity's
 * decor view. Each instance keeps one window, because every show dismisses the previous window
 * before it makes a new one.
 */
package com.bi.baseui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown in a small window in the middle of a screen, with an optional icon above the text.
 */
public class TipPopup {
    private PopupWindow window;

    public void show(Activity activity, String tip) {
        // An icon id of 0 means no icon, as the check in the three-argument show tests.
        show(activity, tip, 0);
    }

    public void show(Activity activity, String tip, int iconResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous window first keeps the window field pointing at the only open
        // popup, so isShowing and dismiss act on that popup.
        dismiss();
        TextView text = new TextView(activity);
        text.setText(tip);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at density 2.0 this gives 24 px of padding on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (iconResId != 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        window.setOutsideTouchable(true);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
