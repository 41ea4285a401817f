/*
 * Builds folders under external storage for camera recordings, names files from the user id and
 * the time, empties folders, and decides device support from an OpenGL check. Each folder getter
 * calls mkdirs when the folder is missing and returns the absolute path whether or not creation
 * succeeded. The delete helpers catch any exception and log it under TAG instead of throwing.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.bi.basesdk.util.BiUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class RecordUtil {
    /**
     * Returns the external storage root plus /bi/.camera, creating the folder when it is missing.
     */
    public static String getCameraDir() {
        StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory());
        path.append("/bi/");
        path.append(".camera");
        File file = new File(path.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static boolean isGlSupported(Context context) {
        int hasOpenGlVersion = com.zalsaza.toolbox.gles.c.c.a(context);
        // Tests the bit with value 2 in the returned flags, so a result of 3 gives true and a
        // result of 1 gives false.
        return (hasOpenGlVersion & 2) > 0;
    }

    /**
     * Each call makes a new subfolder of .camera named by the current milliseconds, so two calls
     * in the same millisecond share one folder.
     */
    public static String getTimestampRecordDir() {
        StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory());
        path.append("/bi/");
        path.append(".camera/");
        path.append(System.currentTimeMillis());
        File file = new File(path.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Appends /screenShot to recordPath; a null recordPath yields the relative path
     * "null/screenShot".
     */
    public static String getScreenShotDir(String recordPath) {
        String recordDir = recordPath;
        recordDir += "/" + "screenShot";
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getFileName() {

        return buildUniqueFileName();
    }

    /**
     * User id and milliseconds are joined with no separator, so id 42 at time 1000 gives "421000".
     */
    public static String buildUniqueFileName() {
        long currentTimeMillis = System.currentTimeMillis();
        return String.valueOf(BiUtils.getUserId()) +
                String.valueOf(currentTimeMillis);
    }


    /**
     * Deletes each direct child whose name contains the business type followed by an underscore;
     * type 3 matches "3_a.mp4" but also "13_b.mp4". A path that is not a folder, or an empty
     * listing, deletes nothing.
     */
    public static void deleteFilesContaining(int businessType, String path) {
        try {
            File file = new File(path);
	        if (file.isDirectory()) {
                File[] files = file.listFiles();
                if ((files != null) && (files.length > 0)) {
                    for (File file1 : files) {
                        if (file1.getName().contains(String.valueOf(businessType) + "_")) {
                            com.dralavo.commonutil.util.CommonFileUtils.deleteFile(file1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MLog.error(TAG,ex.toString());
        }


    }

    /**
     * Deletes every direct child of path while keeping path itself; a non-folder path is left
     * alone.
     */
    public static void clearDirectory(String path) {
        try {
            File file = new File(path);
	        if (file.isDirectory()) {
                File[] files = file.listFiles();
                if ((files != null) && (files.length > 0)) {
                    for (File file2 : files) {
                        com.dralavo.commonutil.util.CommonFileUtils.deleteFile(file2);
                    }
                }
            }
        } catch (Exception ex) {
            MLog.error(TAG,ex.toString());
        }

    }

    /**
     * Returns false only when supportOpt is nonzero, the GL check fails and the device is on the
     * CPU matting blacklist.
     */
    public static boolean isDeviceSupported(int supportOpt) {
        // Zero returns true at once, without running the GL check.
        if (supportOpt == 0) {
            MLog.debug(TAG,"isDeviceSupport DEPEND_ON_DEVICE_NO");
            return true;
        }

        if (!RecordUtil.isGlSupported(BasicConfig.getInstance().getAppContext())) {
            if (RecordUtil.isInCpuMattingBlacklist()) {
                MLog.debug(TAG,"isDeviceSupport false isInCpuMattingBlacklist");
                return false;
            } else {
                MLog.debug(TAG,"isDeviceSupport true not isInCpuMattingBlacklist");
                return true;
            }
        }
        MLog.debug(TAG,"isDeviceSupport is isGlSupport301");

        return true;
    }

    public static void enableZalsaZaLog(){
        com.zalsaza.api.common.f.b(true);
    }

    public static boolean isHardwareBlocked(){
        return false;
    }

    public static boolean isInCpuMattingBlacklist(){
        return false;
    }

    private static final String TAG = "RecordUtil";
}
