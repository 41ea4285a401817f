package com.duowan.minivideo.main.camera.record.draft;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.Nullable;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.draft.DraftInfo;
import com.duowan.minivideo.main.R;

import java.util.List;

/**
 * Offers to resume the latest unfinished draft (a stored video that has not reached the
 * published stage 64): continue hands the draft on, discard hands on a cancel.
 */
public class DraftRecoveryDialog {
    private static final int STAGE_EXPOSED = 64;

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

    /** Shows the prompt when there is a draft to resume; false when there is none. */
    public boolean checkAndShow() {
        DraftInfo info = findLatestDraft();
        if (info == null || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.draft_recovery_message)
                .setCancelable(false)
                .setPositiveButton(R.string.draft_recovery_continue, (d, w) -> deliver(false, info))
                .setNegativeButton(R.string.draft_recovery_discard, (d, w) -> deliver(true, info))
                .show();
        return true;
    }

    private void deliver(boolean cancel, DraftInfo info) {
        if (dialogListener != null) {
            dialogListener.onDialogConfim(cancel, info);
        }
        if (resultListener != null) {
            resultListener.onResult(!cancel, info);
        }
    }

    @Nullable
    private DraftInfo findLatestDraft() {
        List<LocalVideo> videos = LocalVideoAccessor.getInstance().getAllLocalVideos();
        LocalVideo latest = null;
        if (videos != null) {
            for (LocalVideo v : videos) {
                if (v.stage > 0 && v.stage < STAGE_EXPOSED && (latest == null || v.modify > latest.modify)) {
                    latest = v;
                }
            }
        }
        if (latest == null) {
            return null;
        }
        DraftInfo info = new DraftInfo();
        info.stage = latest.stage;
        info.draftDir = latest.draftDir;
        return info;
    }

    public interface DraftDialogListener {
        void onDialogConfim(boolean cancel, @Nullable DraftInfo info);
    }

    public interface OnResultListener {
        /** draftOpened: the user chose to resume the draft. */
        void onResult(boolean draftOpened, @Nullable DraftInfo info);
    }
}
