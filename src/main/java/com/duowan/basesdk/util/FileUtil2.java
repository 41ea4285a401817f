package com.duowan.basesdk.util;

import android.content.Context;
import android.os.Environment;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies and unpacks the app's bundled assets, and finds its disk cache folder.
 */
public final class FileUtil2 {
    private FileUtil2() {
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Writes the bytes into the file (appending or over it), making its folder first when asked. */
    public static void writeBytesToFile(File file, byte[] data, boolean append, boolean makeDirs) throws IOException {
        if (makeDirs && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    /** Copies a file over another. */
    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Copies the asset into the folder under its own name; false when it is missing or can't be written. */
    public static boolean copyAsset(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        dir.mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            MLog.error("FileUtil2", "copyAsset " + assetName, e);
            return false;
        }
    }

    /** Unpacks the zip asset into the folder; false when it is missing or can't be written. */
    public static boolean unzipAsset(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        dir.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetName))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File f = new File(dir, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        copy(zin, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            MLog.error("FileUtil2", "unzipAsset " + assetName, e);
            return false;
        }
    }

    /** The external cache folder when storage is mounted, else the internal one. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
