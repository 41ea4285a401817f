/*
 * On confirm, opens the draft's recording or editing screen according to its stage, then passes
 * the draft to the helper's listener, if set, with noOpenDraft false.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft;

/**
 * 确认打开草稿的监听器
 */
class OpenDraftConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftPromptDialogHelper helper;
    final Draft draft;

    OpenDraftConfirmListener(DraftPromptDialogHelper helper, Draft draft) {
        this.helper = helper;
        this.draft = draft;
    }

    @Override
    public void onConfirm() {
        helper.openDraft(draft);
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(false, draft);
        }
    }
}
