package com.duowan.minivideo.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.utils.DraftPathUtils;

import java.io.File;

/**
 * The folders of the drafts: each draft lives under drafts/ in its own folder ("path mid").
 */
public class DraftManager2 {
    /** The draft's snapshot folder, or "" when no draft folder is given. */
    public String getSnapshotPath(String pathMid) {
        if (TextUtils.isEmpty(pathMid)) {
            return "";
        }
        return DraftPathUtils.getDraftDir() + File.separator + pathMid + File.separator + "snapshot";
    }

    /** The draft's video in the local-video store, or null. */
    public LocalVideo getLocalVideo(long draftId) {
        return LocalVideoAccessor.getInstance().getById(draftId);
    }

    /** Moves the draft's video to a publishing stage and status. */
    public void updateDraftStage(long draftId, int stage, int status) {
        LocalVideo video = getLocalVideo(draftId);
        if (video != null) {
            video.stage = stage;
            video.status = status;
            LocalVideoAccessor.getInstance().save(video);
        }
    }
}
