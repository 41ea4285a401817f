/*
 * Closes the RecordActivity passed in when the user confirms the dialog this listener is attached
 * to.
 */
package com.duowan.minivideo.main.camera.record;

import com.duowan.baseui.dialog.ConfirmDialog;

class FinishConfirmListener extends ConfirmDialog.Builder.ConfirmListener {

    final RecordActivity activity;

    FinishConfirmListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
