/*
 * Static helpers for reading, writing, copying, moving and deleting local files and for picking a
 * cache directory. readFile, writeFile and copyFileByPath turn failures into null or false after
 * printing the exception, while copyFile and copyStream let IOException reach the caller. moveFile
 * builds on copyFileByPath, which in turn relies on fileExists, and clearing and deleting are
 * handed to a shared common utility.
 */
package com.yy.bi.videoeditor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dralavo.commonutil.util.CommonFileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /**
     * Joins the lines without their terminators, so a file holding "a\nb" comes back as "ab"; any
     * failure, such as a missing file, gives null.
     */
    public static String readFile(String filePath) {

        File file = new File(filePath);

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            return stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any existing content of the file; a null fileContent or an I/O failure is caught
     * and reported as false.
     */
    public static boolean writeFile(String filePath, String fileContent) {
        File file = new File(filePath);

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

            writer.write(fileContent, 0, fileContent.length());
            writer.flush();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the destination's parent directories first, overwrites the destination, and rethrows
     * any IOException after printing it; both streams are closed whether or not the copy succeeds.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            destFile.getParentFile().mkdirs();
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(destFile);
            byte[] buf = new byte[2048];
            int bytesRead;

            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            CommonFileUtils.closeQuietly(input);
            CommonFileUtils.closeQuietly(output);
        }
    }

    /**
     * Copies until end of stream in 2048-byte chunks but neither flushes nor closes either stream,
     * so the caller still owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[2048];
        int bytesRead;

        while ((bytesRead = is.read(buf)) != -1) {
            os.write(buf, 0, bytesRead);
        }
    }

    /** Moves srcPath to destPath, replacing it; a copy and delete where a rename fails. */
    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.exists()) {
            return false;
        }
        // The destination is removed first so that renameTo can take its place; it is not put back
        // if the rename and the copy both fail.
        dest.delete();
        if (src.renameTo(dest)) {
            return true;
        }
        // A rename can fail, for example across file systems, so the bytes are copied and the
        // source is deleted only after the copy returned true.
        return copyFileByPath(srcPath, destPath) && src.delete();
    }

    public static void clearDirectory(File directory) {
        CommonFileUtils.clearDirectory(directory);
    }

    public static boolean deleteFile(File file) {
        return CommonFileUtils.deleteFile(file);
    }

    public static File getCacheDirectory(Context context) {
        String cacheDirectoryPath;

        // External cache is used when storage is mounted or built in and its cache directory is
        // available; otherwise the internal cache is used.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cacheDirectoryPath = context.getExternalCacheDir().getPath();
        } else {
            cacheDirectoryPath = context.getCacheDir().getPath();
        }
        return new File(cacheDirectoryPath);
    }

    /**
     * 复制文件
     *
     * @param sourcePath 源文件路径
     * @param destPath   目标文件路径
     * @return 文件复制是否成功
     */
    public static boolean copyFileByPath(String sourcePath, String destPath) {
        // Returns false for a missing source or any exception, such as a destination whose parent
        // directory does not exist, since no directories are created here.
        try {
            if (!fileExists(sourcePath)) {
                return false;
            }
            int byteread;
            try (FileInputStream fis = new FileInputStream(new File(sourcePath));
                 FileOutputStream fos = new FileOutputStream(new File(destPath))) {
                byte[] buffer = new byte[1024];
                while ((byteread = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件或目录是否存在
     *
     * @param filePath 文件或目录路径
     * @return 文件或目录是否存在
     */
    public static boolean fileExists(String filePath) {
        // True for directories as well as files.
        File tempFile = new File(filePath);
        return tempFile.exists();
    }

    /**
     * 创建文件夹
     *
     * @param filePath 文件夹路径
     */
    public static void createDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // mkdir creates only the last path element, so if a parent is missing nothing is created
        // and no error is reported.
        File temp = new File(filePath);
        if (!temp.exists()) {
            temp.mkdir();
        }
    }

}
