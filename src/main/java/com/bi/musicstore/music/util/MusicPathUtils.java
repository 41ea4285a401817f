/*
 * Builds storage paths: files and subdirectories under a "shenqu" folder of the disk cache root,
 * creating any that are missing, and the music store folder under the video cache root.
 */
package com.bi.musicstore.music.util;

import com.bi.utils.VideoTypeUtils;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class MusicPathUtils {

    /**
     * A blank child path falls back to "download". A missing file is created empty, so the
     * returned path exists unless creation fails.
     */
    public static String getDownloadFilePath(String childPath, String fileName) throws IOException {
        if (BlankUtil.isBlank(childPath)) {
            childPath = "download";
        }
        File file = new File(getShenquDir(childPath) + File.separator + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static String getShenquDir(String childPath) {
        String dir = DiskCache.getRootPath() + File.separator + "shenqu";
        if (!BlankUtil.isBlank(childPath)) {
            dir = dir + File.separator + childPath;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Only builds the path; unlike getShenquDir, it does not create the directory.
     */
    public static String getMusicStoreDir() {
        return VideoTypeUtils.getCacheRootDir() + File.separator + "musicstore";
    }

}
