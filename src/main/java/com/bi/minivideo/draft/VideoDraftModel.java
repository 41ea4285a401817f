/*
 * Keeps video drafts in the shared LocalVideoAccessor store and reads them back by draft id. Each
 * method loads the LocalVideo by id, reads or changes its record, edit or expose part, and writes
 * the result back with persistLocalVideo. When a draft is missing, the method logs an error and
 * returns null, an empty string or true, or does nothing. The status methods move a draft into the
 * record stage (16) or the edit stage (32). createDraft and removeDraft post a DraftChangedEvent
 * so that listeners learn which ids were added or removed.
 */
package com.bi.minivideo.draft;

import com.bi.basesdk.http.HttpParamHelper;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.minivideo.draft.event.DraftChangedEvent;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtil;
import com.yy.mobile.util.log.MLog;

/**
 * 草稿箱
 */

public class VideoDraftModel {

    /**
     * Set lazily by ensureStore, which each public method calls before using the store.
     */
    private LocalVideoAccessor store;

    /**
     * Synchronized so that concurrent first calls run the check and the assignment once; after
     * that, every call returns at the null check.
     */
    private synchronized void ensureStore() {
        if (store != null) {
            return;
        }
        store = LocalVideoAccessor.getInstance();
    }

    /**
     * Creates an empty LocalVideo, then posts an ACTION_ADD event that carries only its id. The
     * returned id is the draftId that every other method takes.
     */
    public long createDraft() {
        ensureStore();

        LocalVideo localVideo = store.createLocalVideo();
        long draftId = localVideo.id;

        DraftChangedEvent event = new DraftChangedEvent();
        event.draftIds = new long[1];
        event.draftIds[0] = draftId;
        event.action = DraftChangedEvent.ACTION_ADD;
        event.type = DraftChangedEvent.TYPE_DRAFT;
        tv.athena.core.sly.EventBus2.SlyBus.post(event);

        return draftId;
    }

    /**
     * Fills the record part for a new recording. A fresh timestamped directory becomes both
     * draftDir and the record's save path, so getRecordPath later returns that same folder. Width
     * and height come from the recording defaults, not from the caller. Unlike the status methods,
     * this method does not reject ids of zero or less before the lookup.
     */
    public void updateRecord(long draftId, String videoName, String extendInfo, int resourceType, int videoType) {
        ensureStore();

        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "updateRecord error no draft id:" + draftId);
            return;
        }

        video.draftDir = RecordUtil.getTimestampRecordDir();
        video.videoLocalDraftId = System.currentTimeMillis();
        video.version = HttpParamHelper.getAppVersion();

        RecordPrivate record = video.record.getTarget();
        record.width = VideoRecordConstants.getDefaultWidth();
        record.height = VideoRecordConstants.getDefaultHeight();
        record.videoName = videoName;
        record.extendInfo = extendInfo;
        record.resourceType = resourceType;
        record.videoType = videoType;

        record.mSaveVideoPath = video.draftDir;
        store.persistLocalVideo(video);
    }

    /**
     * Ids of zero or less return silently, before the store is opened.
     */
    public void updateRecordStatus(long draftId, int readyStatusFromRecord) {
        if (draftId <= 0) {
            return;
        }
        ensureStore();

        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "updateRecordState error no draft id:" + draftId);
            return;
        }

        // 16: record stage
        MLog.info("VideoDraftModel", "updateDraftStatus:Record! Draft:%s Stage: %s->%s Status: %s->%s",
                draftId, video.stage, 16, video.status, readyStatusFromRecord);

        // Moving to stage 16 with status 0 is exactly the state that isEmptyDraft reports as
        // empty.
        video.stage = 16;
        video.status = readyStatusFromRecord;
        // The chained assignment writes one timestamp to both the draft and its record part, so
        // their modify values match.
        video.modify = video.record.getTarget().modify = System.currentTimeMillis();
        store.persistLocalVideo(video);
    }

    public void setRecord(long draftId, RecordPrivate recordPrivate) {
        if (recordPrivate == null) {
            return;
        }

        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "updateRecord error no draft id:" + draftId);
            return;
        }

        // The record part takes the draft's owner whenever its own owner is null or different, so
        // the stored record always carries the owner of the draft that holds it.
        if (recordPrivate.owner == null || !recordPrivate.owner.equals(video.owner)) {
            recordPrivate.owner = video.owner;
        }
        video.record.setTarget(recordPrivate);
        video.modify = video.record.getTarget().modify = System.currentTimeMillis();
        store.persistLocalVideo(video);
    }

    /**
     * Returns null both for ids of zero or less and for unknown ids, so callers must check the
     * result before using it.
     */
    public RecordPrivate getRecord(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel", "getRecord invalid id:" + draftId);
            return null;
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getRecord error no draft id:" + draftId);
            return null;
        }
        return video.record.getTarget();
    }


    /**
     * Returns the directory that updateRecord set, or an empty string for an invalid or unknown
     * id.
     */
    public String getRecordPath(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel", "getRecordPath id:" + draftId);
            return "";
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getRecordPath error no draft id:" + draftId);
            return "";
        }
        String result = video.draftDir;
        MLog.info("VideoDraftModel", "getRecordPath path:" + result);
        return result;
    }

    /**
     * The cover path is derived from draftDir by RecordUtil.getScreenShotDir, so it follows any
     * change to the draft directory.
     */
    public String getRecordCoverPath(long draftId) {
        if (draftId <= 0) {
            MLog.error("VideoDraftModel", "getRecordCoverPath id:" + draftId);
            return "";
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getRecordCoverPath error no draft id:" + draftId);
            return "";
        }
        String result = RecordUtil.getScreenShotDir(video.draftDir);
        MLog.info("VideoDraftModel", "getRecordCoverPath path:" + result);
        return result;
    }


    /**
     * Returns true for an unknown id and for a draft still at stage 16 with status 0. For example,
     * a draft just set by updateRecordStatus(id, 0) is empty, while the same draft at stage 32 is
     * not.
     */
    public boolean isEmptyDraft(long draftId) {
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "isEmptyDraft error no draft id:" + draftId);
            return true;
        }
        return video.stage == 16 && video.status == 0;
    }

    /**
     * Mirrors setRecord for the edit part: it aligns the owner with the draft, writes a shared
     * modify timestamp and persists the draft. A null edit returns before the store is opened.
     */
    public void setEdit(long draftId, EditPrivate editPrivate) {
        if (editPrivate == null) {
            return;
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "updateEdit error no draft id:" + draftId);
            return;
        }
        if (editPrivate.owner == null || !editPrivate.owner.equals(video.owner)) {
            editPrivate.owner = video.owner;
        }
        video.edit.setTarget(editPrivate);
        video.modify = video.edit.getTarget().modify = System.currentTimeMillis();
        store.persistLocalVideo(video);
    }

    public void updateEditStatus(long draftId, int readyStatusFromEdit) {
        if (draftId <= 0) {
            return;
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        // A draft without an edit part is handled like a missing draft, because the modify
        // timestamp below is written onto that part.
        if (video == null || video.edit.getTarget() == null) {
            MLog.error("VideoDraftModel", "updateEditState error no draft id:" + draftId);
            return;
        }
        // 32: edit stage
        MLog.info("VideoDraftModel", "updateDraftStatus:Edit! Draft:%s Stage: %s->%s Status: %s->%s",
                draftId, video.stage, 32, video.status, readyStatusFromEdit);
        video.stage = 32;
        video.status = readyStatusFromEdit;
        video.modify = video.edit.getTarget().modify = System.currentTimeMillis();
        store.persistLocalVideo(video);
    }

    /**
     * No id check is made here. A missing draft gives null, and so can a draft whose edit part is
     * unset.
     */
    public EditPrivate getEdit(long draftId) {
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getEdit error no draft id:" + draftId);
            return null;
        }
        return video.edit.getTarget();
    }

    /**
     * Returns the expose part, which the export service fills from the record and edit parts when
     * an export starts.
     */
    public ExposePrivate getExpose(long draftId) {
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getEdit error no draft id:" + draftId);
            return null;
        }
        return video.expose.getTarget();
    }

    /**
     * Works in this order: read the files path from the loaded draft through DraftConverter,
     * delete the stored row, delete that directory, and only then post an ACTION_REMOVE event with
     * the id.
     */
    public void removeDraft(long draftId) {
        if (draftId <= 0) {
            MLog.info("VideoDraftModel", "invalid id:" + draftId);
            return;
        }
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "get error no draft id:" + draftId);
            return;
        }
        // Read before deleteById so the path is still known after the row is gone.
        String draftDir = DraftConverter.convert(video).recordPath;

        store.deleteById(draftId);

        MLog.info("VideoDraftModel", "remove delete files path" + "：" + draftDir + " local video id:" + draftId);
        BitmapSaveUtil.deleteFile(draftDir, true);

        DraftChangedEvent event = new DraftChangedEvent();
        event.draftIds = new long[1];
        event.draftIds[0] = draftId;
        event.action = DraftChangedEvent.ACTION_REMOVE;
        event.type = DraftChangedEvent.TYPE_DRAFT;
        tv.athena.core.sly.EventBus2.SlyBus.post(event);
    }

    public LocalVideo getLocalVideo(long draftId) {
        ensureStore();
        LocalVideo video = store.getById(draftId);
        if (video == null) {
            MLog.error("VideoDraftModel", "getLocalVideo error no draft id:" + draftId);
            return null;
        }
        return video;
    }

}
