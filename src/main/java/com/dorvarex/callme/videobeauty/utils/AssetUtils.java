/*
 * Copies a directory tree or a single file out of the APK asset folder into a directory on disk.
 * copyAssets lists an asset path through AssetManager. A non-empty listing means a directory: each
 * child that has entries of its own is copied by recursion into a matching subfolder, and every
 * other child is streamed out through copyFile. An empty listing makes the path itself be opened
 * and copied as one file. copyFile skips targets that already exist, so a repeated call keeps the
 * files an earlier call wrote.
 */
package com.dorvarex.callme.videobeauty.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    private static final String fileSeparator = File.separator;

    /**
     * 复制asset目录下的所有文件到指定路径
     *
     * @param context               上下文
     * @param assetRootDirPathOrUrl asset下的目录或文件路径
     * @param destRootDirPath       要保存文件的根目录
     * @throws Exception
     */
    public static void copyAssets(Context context, String assetRootDirPathOrUrl, String destRootDirPath)
            throws Exception {
        // An empty source or destination means there is nothing to copy, so the method returns
        // without touching the disk.
        if (TextUtils.isEmpty(destRootDirPath) || TextUtils.isEmpty(assetRootDirPathOrUrl)) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        File destRootDir = new File(destRootDirPath);
        // The destination folder and its parents are created before any child file is written into
        // it.
        if (!destRootDir.exists()) {
            destRootDir.mkdirs();
        }

        String[] fileNamePathList = null;
        // AssetManager.list gives the child names of an asset directory and an empty array for a
        // plain file; the branch below depends on that difference.
        fileNamePathList = assetManager.list(assetRootDirPathOrUrl);

        if (fileNamePathList.length > 0) {
            String assetFileNamePathOrUrl = "";
            for (String fileName : fileNamePathList) {
                if (!TextUtils.isEmpty(assetRootDirPathOrUrl)) {
                    assetFileNamePathOrUrl = assetRootDirPathOrUrl + fileSeparator + fileName;
                }
                // Listing the child decides file or folder. For example, "stickers/a" with entries
                // recurses into dest/a, while "stickers/a.png" with no entries is written to
                // dest/a.png.
                String[] assetFiles = assetManager.list(assetFileNamePathOrUrl);
                if (!TextUtils.isEmpty(assetFileNamePathOrUrl)
                        && assetFiles.length > 0) {//判断是文件还是文件夹
                    String newAssetFileNamePathOrUrl = assetFileNamePathOrUrl;
                    String newDestRootDirPath = destRootDirPath + fileSeparator + fileName;
                    copyAssets(context, newAssetFileNamePathOrUrl, newDestRootDirPath);
                } else {//文件
                    InputStream inputStream = null;
                    inputStream = assetManager.open(assetFileNamePathOrUrl);
                    String newDestFileName = fileName;
                    String newDestFilePath = destRootDirPath + fileSeparator + newDestFileName;
                    copyFile(newDestFilePath, inputStream);
                }
            }
        } else {//如果fileNamePathList.length=0，则为文件，也有可能是空文件夹
            // An empty listing makes the root path itself be opened as a single asset.
            InputStream inputStream = null;
            inputStream = assetManager.open(assetRootDirPathOrUrl);
            String assetPath = assetRootDirPathOrUrl;
            String newDestFileName = "";
            // The destination name is taken from the asset path starting at its last separator, or
            // is the whole path when the path has no separator.
            if (assetPath.contains(fileSeparator)) {
                newDestFileName = assetPath.substring(assetPath.lastIndexOf(fileSeparator));
            } else {
                newDestFileName = assetPath;
            }
            String newDestFilePath = destRootDirPath + fileSeparator + newDestFileName;
            copyFile(newDestFilePath, inputStream);
        }
    }

    /**
     * Writes the stream only when nothing exists at destFilePath yet. An existing file is left
     * untouched, and the stream is always closed. A partly written file is removed. IO errors are printed and
     * swallowed, so callers never see a failure.
     */
    public static void copyFile(String destFilePath, InputStream inputStream) {
        File file = new File(destFilePath);
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                fileOutputStream = new FileOutputStream(file);

                // The buffer is sized from available() but holds at least one byte. A zero-length
                // buffer would make read return 0 instead of -1, and this loop would never end.
                byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
                int lenght = 0;
                while ((lenght = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, lenght);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }

        } catch (FileNotFoundException e) {
            // The subclass is caught first; at this point the output stream was never opened, so
            // there is no partial file to remove.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write failed, the stream is closed and the partial file deleted. A later call
            // then retries, because copyFile skips only files that exist.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }
}
