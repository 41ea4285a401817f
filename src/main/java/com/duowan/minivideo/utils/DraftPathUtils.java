package com.duowan.minivideo.utils;

import com.duowan.utils.StoragePathUtils;

import java.io.File;

/**
 * Where the drafts live: one folder per draft under drafts/ in the app's root folder.
 */
public final class DraftPathUtils {
    private DraftPathUtils() {
    }

    public static String getDraftDir() {
        return StoragePathUtils.getRootDir() + File.separator + "drafts";
    }
}
