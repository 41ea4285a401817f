/*
 * File helpers for cache handling: recursive delete, recursive size measurement of a path, and
 * formatting a byte count as an MB or GB string.
 */
package com.ai.fly.settings.utils;

import java.io.File;
import java.text.DecimalFormat;

public class CacheFileUtils {

    /**
     * Deletes depth-first, so children go before their directory, since File.delete fails on a
     * non-empty directory. A missing path does nothing, and failures are not reported.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                forceDelete(file);
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles returns null when the path cannot be listed; such a directory is then
                // deleted only if it is already empty.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Tries a plain delete first. If an existing file survives it, the file is renamed to its path
     * with the current millisecond count appended, and the renamed file is deleted. A path that
     * did not exist returns false.
     */
    public static boolean forceDelete(File file) {
        boolean result = false;
        if (file.exists()) {
            result = file.delete();
        }
        if (!result && file.isFile() && file.exists()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            // The rename result is not checked; if the rename fails, the new path does not exist,
            // its delete returns false, and that false is returned.
            file.renameTo(to);
            result = to.delete();
        }
        return result;
    }

    public static String formatSize(long size) {
        String fileSize = "";
        DecimalFormat df = new DecimalFormat("#0.0");

        // Zero gives "0M" with no B. Below 1 GiB, sizes show in MB with one decimal: 5,242,880
        // bytes gives "5.0MB", and 1,024 bytes (about 0.001 MB) is raised to "0.1MB". From 1 GiB
        // up the result is in GB: 1,610,612,736 bytes gives "1.5GB". Negative input lands in the
        // first branch and also yields "0.1MB".
        if (size == 0) {
            fileSize = "0M";
        } else if (size < 1024 * 1024 * 1024) {
            //如果小于1G，就显示M，为了避免超过1G的单位仍为M
            double temp = (double) size / (1024.0 * 1024.0);
            if (temp < 0.1) {
                fileSize = "0.1MB";
            } else {
                fileSize = df.format(temp) + "MB";
            }
        } else {
            //否则显示G
            double temp = (double) size / (1024.0 * 1024.0 * 1024.0);
            fileSize = df.format(temp) + "GB";
        }
        return fileSize;
    }

    /**
     * 获取目录文件大小
     */
    public static long getPathSize(String path) {
        // A missing path is not a directory, so it goes to getFileSize, which returns 0 for it.
        File dir = new File(path);
        long size = 0;
        try {
            if (dir.isDirectory()) {
                size = getFolderSize(dir);
            } else {
                //说明是文件
                size = getFileSize(dir);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; the method then returns whatever size was
            // assigned, which is 0 if the throw came before the assignment.
            e.printStackTrace();
        }
        return size;
    }

    private static long getFolderSize(File dir) throws Exception {
        long size = 0;
        // A directory that cannot be listed counts as 0 bytes.
        if (dir != null && dir.listFiles() != null) {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Recurses into subdirectories, so the total is the sum of every regular
                    // file's length in the tree.
                    size += getFolderSize(fileList[i]);

                } else {
                    size += getFileSize(fileList[i]);
                }
            }
        }
        return size;
    }

    /**
     * 获得文件大小
     */
    private static long getFileSize(File file) throws Exception {
        // Returns the byte length for an existing file, and 0 for null or a missing path.
        if (file != null && file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }


}
