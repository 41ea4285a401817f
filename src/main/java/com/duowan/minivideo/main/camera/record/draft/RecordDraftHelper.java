package com.duowan.minivideo.main.camera.record.draft;

import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * Opens the draft a recording (or a local video) is made into: the given one when it still
 * exists, else a new one. It becomes the current draft, its folder the one files are saved in.
 */
public class RecordDraftHelper {
    private final RecordModel recordModel;
    private final DraftManager drafts = new DraftManager();

    public RecordDraftHelper(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public long initDraft(long draftId, String extendInfo) {
        if (drafts.queryDraft(draftId) == null) {
            draftId = drafts.createDraft(extendInfo);
            MLog.info("RecordDraftHelper", "new draft %d", draftId);
        }
        CameraConfigHolder.getInstance().setDraftId(draftId);
        CameraConfigHolder.getInstance().setPathMid(String.valueOf(draftId));
        recordModel.mSaveVideoPath = drafts.getDraftDir(draftId) + File.separator;
        return draftId;
    }
}
