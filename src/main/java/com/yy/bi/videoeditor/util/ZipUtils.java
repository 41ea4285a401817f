/*
 * Extracts every entry of a zip archive into a destination directory, optionally below a
 * subdirectory of it. unzip is unzipWithSubDir without a subdirectory; entries are written in
 * archive order, existing files are overwritten, and the first failure throws and stops extraction
 * with earlier entries left on disk.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static void unzip(String srcFileName, String dstDir) throws Exception {
        unzipWithSubDir(srcFileName, dstDir, null);
    }

    public static void unzipWithSubDir(String srcFileName, String dstDir, String subDir) throws Exception {
        //check the source file exist or not .
        File flies = new File(srcFileName);
        if (!flies.exists()) {
            throw new Exception("zip file error");
        }
        ZipFile zipFile = new ZipFile(flies, ZipFile.OPEN_READ);
        // The archive is closed when the block ends, including on an exception.
        try (zipFile) {
        // 解压目标目录的规范路径，用于拒绝指向目录之外的条目
        String baseDir = new File(TextUtils.isEmpty(subDir) ? dstDir : dstDir + File.separator + subDir).getCanonicalPath() + File.separator;
        // baseDir ends in a separator so a sibling such as /data/out2 cannot pass as inside
        // /data/out, while the canonical root itself, given the same separator, still does. For
        // dstDir /data/out, an entry ../x.txt resolves to /data/x.txt/ and is rejected.
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            String fileName = entry.getName();

            if (entry.isDirectory()) {//create folder
                File f = null;
                if (TextUtils.isEmpty(subDir)) {
                    f = new File(dstDir + File.separator + fileName);
                } else {
                    f = new File(dstDir + File.separator + subDir + File.separator + fileName);
                }
                if (!(f.getCanonicalPath() + File.separator).startsWith(baseDir)) {
                    throw new Exception("zip entry error");
                }
                f.mkdirs();

            } else {//create file
                File targetFile = null;
                if (TextUtils.isEmpty(subDir)) {
                    targetFile = new File(dstDir + File.separator + fileName);
                } else {
                    targetFile = new File(dstDir + File.separator + subDir + File.separator + fileName);
                }
                if (!(targetFile.getCanonicalPath() + File.separator).startsWith(baseDir)) {
                    throw new Exception("zip entry error");
                }
                // Parent directories are created for file entries that came without their own
                // directory entries; a failed mkdirs throws.
                if (!targetFile.getParentFile().exists()) {
                    if (!targetFile.getParentFile().mkdirs()) {
                        throw new Exception("create folder file error");
                    }
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile));
                     InputStream is = new BufferedInputStream(zipFile.getInputStream(entry))) {
                    byte[] buffer = new byte[1024];
                    int readLen = 0;
                    // Copies in 1024-byte chunks and flushes after each one; both streams close
                    // when the entry is done.
                    while ((readLen = is.read(buffer)) != -1) {
                        os.write(buffer, 0, readLen);
                        os.flush();
                    }
                }
            }
        }
        }
    }
}
