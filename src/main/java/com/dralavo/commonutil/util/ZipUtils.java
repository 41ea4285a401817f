/*
 * Writes files and whole directory trees into one zip archive. zipFiles opens the output behind a
 * 1 MB buffer and passes each top-level item to addFileToZip, which recurses into directories and
 * streams each regular file into its own entry; any failure becomes a false result.
 */
package com.dralavo.commonutil.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static boolean zipFiles(Collection<File> files, File output) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(output);
             BufferedOutputStream bos = new BufferedOutputStream(fos, 1024*1024);
             ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (File file : files) {
                addFileToZip(file, zos, "");
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    private static void addFileToZip(File file, ZipOutputStream zos, String parentPath) throws IOException {
        // The top-level call passes an empty parent, so a top-level file keeps its bare name;
        // directory photos holding a.jpg gives photos/a.jpg on Android. Directories get no entry
        // of their own, so an empty directory adds nothing.
        String zipEntryName = parentPath + (parentPath.trim().length() == 0 ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                addFileToZip(f, zos, zipEntryName);
            }
        } else {
            byte[] buffer = new byte[1024*1024];
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 1024*1024)) {
                ZipEntry zipEntry = new ZipEntry(zipEntryName);
                zos.putNextEntry(zipEntry);
                int len;

                while ((len = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            }
            zos.flush();
            zos.closeEntry();
        }
    }
}
