/*
 * On cancel, only tells the helper's listener, if set, that no draft should open; unlike
 * CancelDraftListener it deletes nothing.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;

class NotifyCancelListener extends ConfirmDialog.Builder.CancelListener {
    final DraftPromptDialogHelper helper;

    NotifyCancelListener(DraftPromptDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(true, null);
        }
    }
}
