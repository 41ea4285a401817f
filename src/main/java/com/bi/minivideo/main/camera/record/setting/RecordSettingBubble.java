/*
 * A bubble popup whose dismiss also removes the queued pendingDismiss runnable from its handler,
 * when one is set, so that runnable cannot run after the bubble closes.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.os.Handler;

public class RecordSettingBubble extends com.cpiz.android.bubbleview.c {
    private Handler handler;
    private Runnable pendingDismiss;

    private void cancelPendingDismiss() {
        if (handler != null) {
            handler.removeCallbacks(pendingDismiss);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelPendingDismiss();
    }
}
