package com.duowan.minivideo.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts kept in the local-video store: finding and removing a draft, its folder, and the
 * app-wide publishing and has-draft flags.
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
}
