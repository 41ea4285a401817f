/*
 * Deletes the draft when the user cancels the draft prompt, unless it is a publish draft. It then
 * tells the helper's listener, if one is set, that no draft should open, and turns off the draft
 * prompt flag.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.Draft;
import com.bi.minivideo.draft.DraftModel;

/**
 * 取消按钮的监听
 */
class CancelDraftListener extends ConfirmDialog.Builder.CancelListener {
    final DraftPromptDialogHelper helper;
    final boolean isPublishDraft;
    final Draft draft;

    CancelDraftListener(DraftPromptDialogHelper helper, boolean isPublishDraft, Draft draft) {
        this.helper = helper;
        this.isPublishDraft = isPublishDraft;
        this.draft = draft;
    }

    @Override
    public void onCancel() {
        //若是发布草稿，则不删除
        if (!isPublishDraft) {
            helper.draftManager.deleteDraft(draft.draftId);
        }

        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(true, null);
        }

        // This flag is cleared on every cancel, whether or not the draft was deleted above.
        DraftModel.setShowPrompt(false);
    }
}
