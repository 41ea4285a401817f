/*
 * Reads and deletes drafts through a lazily obtained LocalVideoAccessor, converting stored records
 * with DraftConverter, and stores a per-user prompt flag in CommonPref. Deleting removes the
 * record, then its files, then posts a DraftChangedEvent.
 */
package com.bi.minivideo.draft;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.minivideo.draft.event.DraftChangedEvent;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * 底层数据业务
 */
public class DraftModel {

    private LocalVideoAccessor service;

    /**
     * Synchronized so that concurrent first calls fetch the accessor only once. Each method that
     * uses service calls this first.
     */
    private synchronized void ensureService() {
        MLog.info("DraftModel", "ensureService begin");
        if (service != null) return;
        service = LocalVideoAccessor.getInstance();
        MLog.info("DraftModel", "ensureService end");
    }

    public static void setShowPrompt(boolean isShow) {
        long uid = LoginHelper.getUid();
        MLog.info("DraftModel", "setIsShowPrompt uid:" + uid + " isShow:" + isShow);
        // The key ends with the uid, so each logged-in user keeps a separate flag; for example,
        // uid 42 writes KEY_IS_SHOW_DRAFT_PROMPT42.
        CommonPref.instance().putBoolean("KEY_IS_SHOW_DRAFT_PROMPT" + String.valueOf(uid), isShow);
    }

    public List<Draft> getDrafts() {
        ensureService();
        return DraftConverter.convertAll(service.getAllLocalVideos());
    }

    public Draft getDraft(long id) {
        ensureService();
        LocalVideo localVideo = (LocalVideo) service.getById(id);
        if (localVideo == null) {
            MLog.error("DraftModel", "get error no draft id:" + id);
            return null;
        }
        return DraftConverter.convert(localVideo);
    }

    public void deleteDraft(long id) {
        if (id <= 0) {
            MLog.info("DraftModel", "invalid id:" + id);
            return;
        }

        ensureService();
        // The draft is read before deleteById, so its record path is still known when the files
        // are removed afterwards.
        Draft draft = getDraft(id);
        if (draft == null) {
            MLog.info("DraftModel", "get invalid id:" + id);
            return;
        }
        String recordPath = draft.recordPath;
        service.deleteById(id);

        MLog.info("DraftModel", "remove delete files path：" + recordPath + " local video id:" + id);
        if(recordPath != null){
            BitmapSaveUtil.deleteFile(recordPath, true);
        }
        DraftChangedEvent event = new DraftChangedEvent();
        // Listeners receive a one-element id array, marked as a delete that came from the delete
        // source.
        event.draftIds = new long[1];
        event.draftIds[0] = id;
        event.changeType = DraftChangedEvent.CHANGE_DELETE;
        event.changeSource = DraftChangedEvent.SOURCE_DELETE;
        tv.athena.core.sly.EventBus2.SlyBus.post(event);

    }


}
