// Stand-in for the YY mobile framework's app-wide settings holder (com.yy.mobile.config.BasicConfig):
// the application context, the debug flag and the app's directories under external or internal storage. Until an
// app sets the context, it is the process's Application.
package com.yy.mobile.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;

public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    private Context appContext;
    private String rootDir = "";
    private String logDir = "logs";
    private String configDir = "config";
    private String updateDir = "update";
    private int pictureSizeConf;

    /** The current local time as a file-name stamp, e.g. 20240131_235959. */
    public static String getCurrentTimeFormat() {
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date());
    }

    public static String getCurrentMilliSecondFormat() {
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
    }

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        if (appContext == null) {
            appContext = tv.athena.util.AppContextHolder.getAppContext();
        }
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isDebuggable() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether shared external storage is mounted for reading and writing. */
    public boolean isExternalStorageAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** Whether the edit screen's character guide was shown once (kept in the app's preferences). */
    public boolean isCharactorGuideViewShown() {
        return getAppContext().getSharedPreferences("basic_config", Context.MODE_PRIVATE)
                .getBoolean("charactor_guide_shown", false);
    }

    public void setCharactorGuideViewShown(boolean shown) {
        getAppContext().getSharedPreferences("basic_config", Context.MODE_PRIVATE).edit()
                .putBoolean("charactor_guide_shown", shown).apply();
    }

    /** A debug override of the cover picture size (0: none). */
    public int getPictureSizeConf() {
        return pictureSizeConf;
    }

    public void setPictureSizeConf(int size) {
        pictureSizeConf = size;
    }

    public void setRootDir(String dir) {
        rootDir = dir;
    }

    public void setLogDir(String dir) {
        logDir = dir;
    }

    public void setConfigDir(String dir) {
        configDir = dir;
    }

    public void setUpdateDir(String dir) {
        updateDir = dir;
    }

    /** The root folder: on external storage when mounted, else in the app's files dir. */
    public File getRootDir() {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory()
                : getAppContext().getFilesDir();
        return new File(base, rootDir);
    }

    public File getLogDir() {
        return new File(getRootDir().getParentFile(), logDir);
    }

    /** The media SDK's log file, in the log folder. */
    public String getAidspLogFilePath() {
        return new File(getLogDir(), "aidsp.log").getPath();
    }

    public File getConfigDir() {
        return new File(getRootDir().getParentFile(), configDir);
    }

    public File getUpdateDir() {
        return new File(getRootDir().getParentFile(), updateDir);
    }

    /** A new file name for a saved video, from the current time. */
    public static String getVideoFilenName() {
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    /** The avatar folder, ending with a separator: its callers append a file name. */
    public static String getAvatarSavePath() {
        File dir = new File(INSTANCE.getRootDir(), "avatar");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new file name for a saved GIF, from the current time. */
    public static String getGifFileName() {
        return "gif_" + System.currentTimeMillis() + ".gif";
    }

    /** A new file name for a saved video's cover, from the current time. */
    public static String getVideoCoverFilenName() {
        return "cover_" + System.currentTimeMillis() + ".jpg";
    }

    /** The gallery folder saved video covers go to, with a trailing separator. */
    public String getLocalVideoCoverPath() {
        return getLocalVideoPath();
    }

    /** The gallery folder saved videos go to, with a trailing separator. */
    public String getLocalVideoPath() {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
