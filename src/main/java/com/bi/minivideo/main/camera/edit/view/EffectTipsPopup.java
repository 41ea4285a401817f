/*
 * A bubble tip that places itself around an anchor view, records in preferences that the tip was
 * shown, and closes itself three seconds later through a main-thread handler. Calling show while
 * the tip is visible closes it instead of showing it again. dismiss always cancels the pending
 * timer, so a manual close and a timed close never overlap.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class EffectTipsPopup extends BubblePopupWindow {
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 注：该方法调用后，无论是否显示，都会标记为已显示，因此不用时不要提前调用
     */
    @Override
    public void show(View anchor, int gravity) {
        if (!isShowing()) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            int[] windowLoc = new int[2];
            anchor.getLocationInWindow(windowLoc);

            MLog.info("EffectTipsPopup", "screen location " + loc[0] + " - " + loc[1]);
            MLog.info("EffectTipsPopup", "windowLocation location " + windowLoc[0] + " - " + windowLoc[1]);
            switch (gravity) {
                case Gravity.LEFT:
                    // LEFT puts the popup's right edge at the anchor's left, tops aligned. TOP
                    // centers it horizontally above the anchor. RIGHT places it after the anchor,
                    // raised by half the anchor's height. BOTTOM drops it below. Any other gravity
                    // shows nothing.
                    showAtLocation(anchor, 0, loc[0] - getMeasuredWidth(), loc[1]);
                    break;
                case Gravity.TOP:
                    showAtLocation(anchor, 0,
                            loc[0] + anchor.getWidth() / 2 - getMeasuredWidth() / 2,
                            loc[1] - getMeasureHeight());
                    break;
                case Gravity.RIGHT:
                    showAtLocation(anchor, 0, loc[0] + anchor.getWidth(), loc[1] - anchor.getHeight() / 2);
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(anchor);
                    break;
            }
        } else {
            dismiss();
        }

        // This runs in both branches, so the flag is stored and a timer posted even when this call
        // hid the popup or the gravity showed nothing.
        markTipShown();
    }

    private void markTipShown() {
        CommonPref.instance().putBoolean("pref_edit_tag_remind_popup_state", true);
        handler.postDelayed(dismissTask, 3000);
    }

    @Override
    public void dismiss() {
        // Cancels the timer first so a queued dismissTask cannot fire later, then returns early if
        // the popup is already hidden.
        handler.removeCallbacks(dismissTask);
        if (!isShowing()) {
            return;
        }

        super.dismiss();
    }

    protected EffectTipsPopup() {
        super(null);
    }
}
