package com.duowan.minivideo.main.camera.record.draft;

import android.app.Activity;
import android.app.AlertDialog;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.draft.DraftInfo;
import com.duowan.minivideo.main.R;

import java.util.List;

/**
 * Offers to resume the newest unfinished draft. The answer goes to the dialog listener (cancel
 * true when the user declined) and to the result listener (true when the draft is resumed).
 */
public class DraftRecoveryDialog {
    public interface DraftDialogListener {
        void onDialogConfim(boolean cancel, DraftInfo info);
    }

    public interface OnResultListener {
        void onResult(boolean resume, DraftInfo info);
    }

    private static final int STAGE_FINISHED = 64;

    private final Activity activity;
    private DraftDialogListener dialogListener;
    private OnResultListener resultListener;

    public DraftRecoveryDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDialogListener(DraftDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    public void showDialog() {
        checkAndShow();
    }

    /** Shows the prompt when there is an unfinished draft; true when it was shown. */
    public boolean checkAndShow() {
        DraftInfo info = findUnfinishedDraft();
        if (info == null || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.draft_recovery_message)
                .setPositiveButton(R.string.draft_recovery_resume, (d, w) -> answer(false, info))
                .setNegativeButton(R.string.draft_recovery_discard, (d, w) -> answer(true, info))
                .setCancelable(false)
                .show();
        return true;
    }

    /** The newest local video that did not finish publishing (stage 64), or null. */
    private static DraftInfo findUnfinishedDraft() {
        List<LocalVideo> videos = LocalVideoAccessor.getInstance().getAllLocalVideos();
        LocalVideo newest = null;
        if (videos != null) {
            for (LocalVideo video : videos) {
                if (video.stage < STAGE_FINISHED && (newest == null || video.modify > newest.modify)) {
                    newest = video;
                }
            }
        }
        if (newest == null) {
            return null;
        }
        DraftInfo info = new DraftInfo();
        info.draftId = newest.id;
        info.stage = newest.stage;
        info.draftDir = newest.draftDir;
        return info;
    }

    private void answer(boolean cancel, DraftInfo info) {
        if (dialogListener != null) {
            dialogListener.onDialogConfim(cancel, info);
        }
        if (resultListener != null) {
            resultListener.onResult(!cancel, info);
        }
    }
}
