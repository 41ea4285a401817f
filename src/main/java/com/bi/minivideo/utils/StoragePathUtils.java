/*
 * Builds storage paths for app files and snapshots, creating missing folders on the way.
 * getOrCreateFileInDir relies on getShenquDir, which sits under getBaseStorageDir, choosing either
 * the app cache folder or the external files folder. Snapshot folders sit under the video cache
 * root and are chosen by a type string.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.utils.VideoTypeUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class StoragePathUtils {

    /**
     * Unlike the snapshot getters, this returns the path without creating the folder.
     */
    public static String getSketchDir() {
        return VideoTypeUtils.getCacheRootDir() + File.separator + "sketch";
    }

    /**
     * A blank fileDir falls back to "download"; the file is created empty when absent, and an
     * IOException from creation reaches the caller.
     */
    public static String getOrCreateFileInDir(String fileDir, String fileName) throws IOException {
        if (BlankUtil.isBlank(fileDir)) {
            fileDir = "download";
        }
        String dir = getShenquDir(fileDir) + File.separator + fileName;
        File file = new File(dir);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    //生成 基础存储目录/shenqu/fileGoal 的存储路径
    public static String getShenquDir(String fileGoal) {
        String dir = getBaseStorageDir() + File.separator + "shenqu";
        // A blank fileGoal leaves the path at the shenqu folder itself.
        if (!BlankUtil.isBlank(fileGoal)) {
            dir += File.separator + fileGoal;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getBaseStorageDir() {
        Context context = BasicConfig.getInstance().getAppContext();
        // The cache folder is used only when external storage is unavailable and also removable;
        // otherwise the external files folder is used.
        boolean internal = !BasicConfig.getInstance().isExternalStorageAvailable() && Environment.isExternalStorageRemovable();
        return internal ? context.getCacheDir().getPath() : context.getExternalFilesDir(null).getPath();
    }

    public static String getSnapshotDirByType(String fileType) {
        String dir;
        // fileType must not be null, since switching on a null String throws NullPointerException.
        switch (fileType) {
            // Only "3" and "7" have their own folders; any other type uses the record snapshot
            // folder from VideoInfo.
            case "3":
                dir = getScriptSnapshotDir();
                break;
            case "7":
                dir = getTalkSongSnapshotDir();
                break;
            default:
                dir = VideoInfo.getRecordSnapshotDir();
        }
        return dir;
    }

    public static String getScriptSnapshotDir() {
        String dir = VideoTypeUtils.getCacheRootDir() + File.separator + "sciprtsnapshot";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getTalkSongSnapshotDir() {
        String dir = VideoTypeUtils.getCacheRootDir() + File.separator + "talksongsnapshot";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
