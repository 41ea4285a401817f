package com.duowan.minivideo.main.camera.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.yy.mobile.util.log.MLog;

/**
 * The edit screen of a recorded draft (KEY_DATA_DRAFT_ID): the draft's video plays in the
 * preview, over which the edit panels work.
 */
public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity";
    public static final String KEY_DRAFT_ID = "KEY_DATA_DRAFT_ID";

    private EditSession editDraftController;
    private VideoPreviewFragment previewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soda_activity_video_edit);
        long draftId = getIntent().getLongExtra(KEY_DRAFT_ID, -1);
        editDraftController = new EditSession(draftId);
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        String videoPath = editDraftController.getVideoPath();
        MLog.info(TAG, "edit draft %d video %s", draftId, videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        previewFragment.setVideoPath(videoPath);
        previewFragment.start();
    }

    public EditSession getEditDraftController() {
        return editDraftController;
    }

    public EditSession getEditSession() {
        return editDraftController;
    }

    public AudioEffectManager getPreviewView() {
        return previewFragment;
    }

    /** The preview's container changed size: the player lays the video out again. */
    public void refreshPreview() {
        previewFragment.getView().requestLayout();
    }
}
