package com.dralavo.commonutil.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: copy, delete, unzip (files and assets), free space and media scanning.
 */
public class CommonFileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing to do: the stream is given up either way.
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static boolean copyStream(InputStream in, File dest) {
        OutputStream out = null;
        try {
            prepareFile(dest);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies src over dest, creating dest's folder; throws when src can't be opened, false when dest can't be written.
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        return copyStream(new FileInputStream(src), dest);
    }

    /**
     * Copies the asset into the folder dstDir under the asset's own name.
     */
    public static boolean copyAsset(Context context, String assetName, String dstDir) {
        return copyAssetFile(context, assetName, new File(dstDir, new File(assetName).getName()).getPath());
    }

    /**
     * Copies the asset to the file dstPath.
     */
    public static boolean copyAssetFile(Context context, String assetName, String dstPath) {
        try {
            return copyStream(context.getAssets().open(assetName), new File(dstPath));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the file's folder and removes an old file of that name, ready to be written.
     */
    public static boolean prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf is set.
     */
    public static void deletePath(String path, boolean deleteSelf) {
        File dir = new File(path);
        if (deleteSelf) {
            deleteFile(dir);
        } else {
            clearDirectory(dir);
        }
    }

    /**
     * Deletes everything in the folder and keeps the folder.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /**
     * Unpacks a zip stream into dstDir and returns the number of files written; an entry that
     * would land outside dstDir is skipped.
     */
    private static int unzip(InputStream in, String dstDir) throws IOException {
        File root = new File(dstDir);
        String rootPath = root.getCanonicalPath() + File.separator;
        int count = 0;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                prepareFile(out);
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zip, os);
                } finally {
                    closeQuietly(os);
                }
                count++;
            }
        } finally {
            closeQuietly(zip);
        }
        return count;
    }

    /**
     * Unpacks the zip file into dstDir; returns the number of files, or -1 on failure.
     */
    public static int unzip(String zipPath, String dstDir) {
        try {
            return unzip(new FileInputStream(zipPath), dstDir);
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean unzipFile(String zipPath, String dstDir) {
        return unzip(zipPath, dstDir) >= 0;
    }

    /**
     * Unpacks the zipped asset into dstDir; returns the number of files, or -1 on failure.
     */
    public static int unzipAsset(Context context, String assetName, String dstDir) {
        try {
            return unzip(context.getAssets().open(assetName), dstDir);
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean unzipAssetFile(Context context, String assetName, String dstDir) {
        return unzipAsset(context, assetName, dstDir) >= 0;
    }

    /**
     * Free space of the external storage, in MB.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** Whether an output type asks for a video's cover picture. */
    public static boolean isCoverOutput(String outputType) {
        return "cover".equalsIgnoreCase(outputType);
    }

    /** Whether an output type is a picture format (jpg, jpeg, png, webp). */
    public static boolean isImageOutput(String outputType) {
        String t = outputType == null ? "" : outputType.toLowerCase();
        return t.endsWith("jpg") || t.endsWith("jpeg") || t.endsWith("png") || t.endsWith("webp");
    }

    /** Whether an output type is made by recording with the camera. */
    public static boolean isRecordType(String outputType) {
        return "record".equalsIgnoreCase(outputType);
    }

    /** Whether an output type is a GIF. */
    public static boolean isGifOutput(String outputType) {
        return outputType != null && outputType.toLowerCase().endsWith("gif");
    }

    /**
     * Whether the file decodes as an image.
     */
    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Has the media scanner index the file, or every file of the folder, for the gallery.
     */
    public static void scanFile(Context context, File file) {
        if (file == null) {
            return;
        }
        File[] children = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (children == null || children.length == 0) {
            return;
        }
        String[] paths = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            paths[i] = children[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    public static void notifyMediaScanner(Context context, File file) {
        scanFile(context, file);
    }
}
