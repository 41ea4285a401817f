package com.duowan.minivideo.draft;

import android.text.TextUtils;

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
}
