/*
 * Holds the state that the draft prompt dialog's button listeners share: the hosting activity, a
 * DraftModel and an optional confirm listener. The listener classes in this package read these
 * directly through package-private fields. Each listener first opens a draft, sends the statistic
 * or deletes through draftManager, and then reports to confirmListener.
 */
package com.bi.minivideo.main.camera.record.draft;

import androidx.appcompat.app.AppCompatActivity;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.draft.Draft;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.navigation.VideoNavigator;

import javax.annotation.Nullable;

public class DraftPromptDialogHelper {

    private AppCompatActivity activity;
    DraftModel draftManager = new DraftModel();
    OnDialogConfirmListener confirmListener;

    public DraftPromptDialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setConfirmListener(OnDialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Chooses the screen from the draft's stage: 16 opens recording, and 32 or 49 opens editing
     * with 2 as the second argument. Any other stage opens nothing, though the confirm listeners
     * still notify confirmListener.
     */
    void openDraft(Draft draft) {
        if (draft.stage == 16) {//打开录制界面
            VideoNavigator.openRecordForDraft(activity, draft.draftId);
        } else if (draft.stage == 32 || draft.stage == 49) {//打开编辑界面
            VideoNavigator.openEditActivityForDraft(activity, 2, draft.draftId);
        }
    }

    final void reportStatistic() {
        IHiidoStatisticCore core = tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(LoginHelper.getUid(),"20802","0002");
    }


    public interface OnDialogConfirmListener {

        /**
         * dialog按钮点击后执行
         *
         * @param noOpenDraft 是否不打开草稿
         * @param draft       要打开的草稿实体
         */
        void onDialogConfim(boolean noOpenDraft, @Nullable Draft draft);
    }
}
