package com.duowan.minivideo.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.opt.PhotoDataManager;
import com.duowan.minivideo.utils.DraftPathUtils;
import com.yy.mobile.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The drafts kept in the local-video store: finding and removing a draft, its folder, and the
 * app-wide publishing and has-draft flags. Each draft lives under drafts/ in its own folder
 * ("path mid"), and as a video of the local-video store with its record, edit and expose parts,
 * a stage and a status.
 */
public class DraftManager {
    /** Stage of a video whose publishing has finished (see LocalVideoServiceImpl.exposeVideo). */
    private static final int STAGE_EXPOSED = 64;

    private static volatile boolean publishing;
    private static volatile boolean hasDraft;

    private LocalVideoAccessor store;

    private synchronized LocalVideoAccessor store() {
        if (store == null) {
            store = LocalVideoAccessor.getInstance();
        }
        return store;
    }

    public static void setPublishing(boolean isPublishing) {
        publishing = isPublishing;
    }

    public static void setHasDraft(boolean has) {
        hasDraft = has;
    }

    /** The stored video of this id, or null. */
    public LocalVideo findLocalVideo(long id) {
        return store().getById(id);
    }

    /** Removes the video of this id with its record, edit and expose rows. */
    public void remove(long id) {
        store().deleteById(id);
    }

    /** The videos whose publishing has finished: their draft folders are history. */
    public List<LocalVideo> getDraftVideos() {
        List<LocalVideo> result = new ArrayList<>();
        List<LocalVideo> all = store().getAllLocalVideos();
        if (all != null) {
            for (LocalVideo video : all) {
                if (video.stage >= STAGE_EXPOSED) {
                    result.add(video);
                }
            }
        }
        return result;
    }

    /** Deletes the draft's folder; true when nothing is left of it. */
    public boolean removeDraftFiles(String draftDir) {
        if (TextUtils.isEmpty(draftDir)) {
            return true;
        }
        return FileUtil.deleteDir(draftDir);
    }

    /** The draft's snapshot folder, or "" when no draft folder is given. */
    public String getSnapshotPath(String pathMid) {
        if (TextUtils.isEmpty(pathMid)) {
            return "";
        }
        return DraftPathUtils.getDraftDir() + File.separator + pathMid + File.separator + "snapshot";
    }

    /** A new draft in the local-video store, made on this device (extendInfo); its id. */
    public long createDraft(String extendInfo) {
        LocalVideo video = new LocalVideo();
        video.id = System.currentTimeMillis();
        RecordPrivate record = new RecordPrivate();
        record.extendInfo = extendInfo;
        video.record.setTarget(record);
        video.edit.setTarget(new EditPrivate());
        video.expose.setTarget(new ExposePrivate());
        video.setOwner(String.valueOf(AccountHelper.getUid()));
        saveLocalVideo(video);
        return video.id;
    }

    /** The draft, or null when there is none of that id. */
    public LocalVideo queryDraft(long draftId) {
        return draftId > 0 ? getLocalVideo(draftId) : null;
    }

    /** The draft's folder. */
    public String getDraftDir(long draftId) {
        return DraftPathUtils.getDraftDir() + File.separator + draftId;
    }

    /** The folder of the draft's cover snapshots. */
    public String getCoverDir(long draftId) {
        return getSnapshotPath(String.valueOf(draftId));
    }

    /** The draft's record part; a new one when the draft has none yet. */
    public RecordPrivate getRecord(long draftId) {
        RecordPrivate record = getRecordPrivate(draftId);
        return record != null ? record : new RecordPrivate();
    }

    public void saveRecord(long draftId, RecordPrivate record) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.record.setTarget(record);
            saveLocalVideo(video);
        }
    }

    public void updateStage(long draftId, int stage) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.stage = stage;
            saveLocalVideo(video);
        }
    }

    /** The draft's video in the local-video store, or null. */
    public LocalVideo getLocalVideo(long draftId) {
        return PhotoDataManager.getInstance().getVideo(draftId);
    }

    public RecordPrivate getRecordPrivate(long draftId) {
        LocalVideo video = getLocalVideo(draftId);
        return video == null ? null : video.record.getTarget();
    }

    public ExposePrivate getExposePrivate(long draftId) {
        LocalVideo video = getLocalVideo(draftId);
        return video == null ? null : video.expose.getTarget();
    }

    /** Writes the draft's edit part back. */
    public void updateEditPrivate(long draftId, EditPrivate edit) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.edit.setTarget(edit);
            saveLocalVideo(video);
        }
    }

    public void saveLocalVideo(LocalVideo video) {
        PhotoDataManager.getInstance().update(video);
    }

    public void updateStatus(long draftId, int status) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.status = status;
            saveLocalVideo(video);
        }
    }

    public void updateStatusAndStage(long draftId, int status, int stage) {
        updateDraftStage(draftId, stage, status);
    }

    /** Marks the draft as at the edit stage (32) with the edit's status. */
    public void updateDraftStage(long draftId, int status) {
        updateDraftStage(draftId, 32, status);
    }

    /** Moves the draft's video to a publishing stage and status. */
    public void updateDraftStage(long draftId, int stage, int status) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.stage = stage;
            video.status = status;
            saveLocalVideo(video);
        }
    }
}
