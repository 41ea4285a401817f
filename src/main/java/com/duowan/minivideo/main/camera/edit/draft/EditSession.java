package com.duowan.minivideo.main.camera.edit.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.camera.record.draft.DraftController;
import com.duowan.minivideo.opt.PhotoDataManager;

/**
 * The draft being edited: its id (the record screen's draft id, KEY_DATA_DRAFT_ID) and the
 * recorded video it holds.
 */
public class EditSession {
    private final long draftId;
    private final DraftManager draftModel = new DraftManager();

    public EditSession(long draftId) {
        this.draftId = draftId;
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * The joined recording of the draft, else the video its record part holds (a draft made on the
     * local video screen), or null when the draft holds none.
     */
    public String getVideoPath() {
        String recorded = draftId > 0 ? DraftController.getVideo(draftId) : null;
        RecordPrivate record = TextUtils.isEmpty(recorded) && draftId > 0 ? draftModel.getRecordPrivate(draftId) : null;
        return record != null && !TextUtils.isEmpty(record.src) ? record.src : recorded;
    }

    /**
     * The draft in the local-video store (the edit stage), made from the recording on first use;
     * null when the draft holds no video.
     */
    public LocalVideo getLocalVideo() {
        LocalVideo video = PhotoDataManager.getInstance().getVideo(draftId);
        String videoPath = getVideoPath();
        if (video == null && videoPath != null) {
            video = new LocalVideo();
            video.id = draftId;
            video.stage = 32;
            RecordPrivate record = new RecordPrivate();
            record.src = videoPath;
            video.record.setTarget(record);
            video.edit.setTarget(new EditPrivate());
            video.expose.setTarget(new ExposePrivate());
            video.setOwner(String.valueOf(AccountHelper.getUid()));
            PhotoDataManager.getInstance().update(video);
        }
        return video;
    }

    /** The folder of the draft's cover snapshots. */
    public String getCoverDir(long id) {
        return draftModel.getSnapshotPath(String.valueOf(id));
    }

    /** The draft is given up: its folder and its stored video go. */
    public void discardDraft() {
        DraftManager drafts = new DraftManager();
        LocalVideo video = drafts.findLocalVideo(draftId);
        if (video != null) {
            drafts.removeDraftFiles(video.draftDir);
        }
        drafts.remove(draftId);
    }

    public DraftManager getDraftModel() {
        return draftModel;
    }

    /** The draft's edit part (filter, effects, description). */
    public EditPrivate getEditPrivate() {
        LocalVideo video = getLocalVideo();
        return video == null ? null : video.edit.getTarget();
    }

    /** The draft's music was changed: its edit part is stored. */
    public void setMusicChanged(boolean changed) {
        if (changed) {
            draftModel.updateEditPrivate(draftId, getEditPrivate());
        }
    }

    /** The draft's effects (their config) were changed: its edit part is stored. */
    public void setEffectConfigChanged(boolean changed) {
        setMusicChanged(changed);
    }

    /** The description written for the draft. */
    public String getDraftText() {
        LocalVideo video = getLocalVideo();
        return video == null || video.edit.getTarget() == null ? "" : video.edit.getTarget().desc;
    }
}
