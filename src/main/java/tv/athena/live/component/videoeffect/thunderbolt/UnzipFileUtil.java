/*
 * Extracts a zip archive into a destination folder, creating missing folders as it goes. Each
 * entry's canonical path is checked to be the folder itself or under it. An entry that points
 * elsewhere stops extraction with an exception, and the method returns false. The method returns
 * true only when every entry has been written. Any exception is logged and gives false, and files
 * extracted before the failure are left in place.
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFileUtil {

    public static boolean unzip(String file, String destDirString) {
        // A trailing slash is added so that joining with an entry name gives a path inside the
        // folder. For example, "/d" plus "a.bin" gives "/d/a.bin".
        if (!destDirString.endsWith("/")) {
            destDirString = destDirString + "/";
        }

        ensureDirectory(destDirString);

        byte[] readBuffer = new byte[4096];
        try (ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(file)))) {
            String destDirCanonical = new File(destDirString).getCanonicalPath();
            ZipEntry zipEntry = null;
            int len = 0;
            while (null != (zipEntry = zipInputStream.getNextEntry())) {
                String entryName = zipEntry.getName();
                File destFile = new File(destDirString + entryName);
                String destFileCanonical = destFile.getCanonicalPath();
                // Blocks entries such as "../x" whose resolved path would land outside the folder.
                // The added separator keeps a sibling such as "/dx" from passing as being under
                // "/d".
                if (!destFileCanonical.equals(destDirCanonical)
                        && !destFileCanonical.startsWith(destDirCanonical + File.separator)) {
                    throw new IOException("Entry is outside the target directory: " + entryName);
                }
                if (!zipEntry.isDirectory()) {
                    // Creates the parent folders, since a file entry can come before its folder
                    // entry, or the archive may have no folder entry at all.
                    File destFileParentDir = destFile.getParentFile();
                    if (!destFileParentDir.exists()) {
                        destFileParentDir.mkdirs();
                    }
                    try (FileOutputStream fout = new FileOutputStream(destFile)) {
                        // Reads until the current entry ends, reusing one 4 KB buffer across all
                        // entries.
                        while ((len = zipInputStream.read(readBuffer)) > 0) {
                            fout.write(readBuffer, 0, len);
                        }

                        fout.flush();
                        fout.close();
                    }
                } else {
                    destFile.mkdirs();
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            return true;
        } catch (Exception e) {
            VideoEffectLog.warn("UnzipFileUtil", Log.getStackTraceString(e));
        }
        return false;
    }

    private static void ensureDirectory(String aDir) {
        File dir = new File(aDir);
        if (dir.exists()) {
            return;
        }
        dir.mkdirs();
    }
}
