/*
 * Extracts a downloaded archive into a folder named after the file and reports the outcome through
 * a static callback. unzip first renames the file to the same path plus ".zip" and stores its
 * original name in fileName. unzipFile then writes every file entry flat into fileAddress/fileName
 * under its last path segment, deletes the archive and calls unZipComplete. Both fileName and
 * callback are static and shared by all calls, and setCallback must run first because both methods
 * call the callback without a null check.
 */
package com.ai.fly.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dralavo.commonutil.util.DebugPrinter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtil {

    /**
     * Set by unzip and read by unzipFile as the output folder name.
     */
    private static String fileName;

    /**
     * Returns without a callback when the zip is null or missing or the target is empty.
     * IOException goes to the caller; through unzip it ends in unZipError.
     */
    public static void unzipFile(File zipFile, String fileAddress) throws IOException {
        if (zipFile == null || !zipFile.exists() || TextUtils.isEmpty(fileAddress)) {
            return;
        }
        ZipFile zipFile1;
        zipFile1 = new ZipFile(zipFile, ZipFile.OPEN_READ);
        // try-with-resources closes the archive before it is deleted below.
        try (zipFile1) {

        Enumeration<?> emu = zipFile1.entries();
        while (emu.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) emu.nextElement();
            // 会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。

            if (zipEntry.isDirectory()) {
                Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
                // Directory entries only make sure fileAddress/fileName exists; their own names
                // are not used.
                String str = fileAddress + "/" + fileName;
                Log.d("upZipFile", "dirPath = " + str);
                File f = new File(str);
                if (!f.exists()) {
                    f.mkdir();
                }
                continue;
            }

            Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
            // Keeps only the name after the last '/', e.g. fileName "res" and entry "img/a.png"
            // give "res/a.png".
            String newPath = fileName + "/" + zipEntry.getName().substring(zipEntry.getName().lastIndexOf("/") + 1, zipEntry.getName().length());
            // Created before each write so a file entry that comes before any directory entry
            // still has its folder.
            new File(fileAddress + "/" + fileName).mkdir();
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(new File(fileAddress + "/" + newPath)));
                 InputStream is = new BufferedInputStream(zipFile1.getInputStream(zipEntry))) {
                int readLen = 0;
                byte[] buf1 = new byte[1024];
                // Copies through a 1024-byte buffer until read returns -1 at the end of the entry.
                while ((readLen = is.read(buf1, 0, 1024)) != -1) {
                    os.write(buf1, 0, readLen);
                }
            }

        }
        }
        // Runs only after every entry was written without an exception.
        zipFile.delete();
        callback.unZipComplete();

    }


    public static void unzip(String zipFileAddress, String fileAddress) {
        try {
            File file = new File(zipFileAddress);
            fileName = file.getName();
            // The renamed path is the original path with ".zip" appended.
            File zipFile = new File(zipFileAddress + ".zip");
            if (file.isFile() && file.exists()) {
                // If the rename fails, neither callback is called.
                if (file.renameTo(zipFile)) {
                    unzipFile(zipFile, fileAddress);
                }
            } else {
                DebugPrinter.print("SDK素材文件rename失败");
                callback.unZipError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugPrinter.print("SDK素材文件解压失败");
            callback.unZipError();
        }
    }

    /**
     * Overwrites the single shared callback used by every later unzip call.
     */
    public static void setCallback(IUnZipCallback callback) {
        UnZipUtil.callback = callback;
    }

    private static IUnZipCallback callback;

    public interface IUnZipCallback {

        public void unZipComplete();

        public void unZipError();

    }


}
