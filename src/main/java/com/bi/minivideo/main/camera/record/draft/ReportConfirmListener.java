/*
 * On confirm, sends the helper's statistic event and passes the draft to the helper's listener, if
 * set, with noOpenDraft false; unlike OpenDraftConfirmListener it opens no screen.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft;

class ReportConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftPromptDialogHelper helper;
    final Draft draft;

    ReportConfirmListener(DraftPromptDialogHelper helper, Draft draft) {
        this.helper = helper;
        this.draft = draft;
    }

    @Override
    public void onConfirm() {
        helper.reportStatistic();

        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(false, draft);
        }
    }
}
