// Stand-in for the YY framework's file helpers (com.yy.mobile.util.BasicFileUtils).
package com.yy.mobile.util;

import java.io.File;

public final class BasicFileUtils {
    private BasicFileUtils() {
    }

    /** Deletes the folder and everything in it; false when something stays. */
    public static boolean removeDir(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder (or, when the path names a file, its parent folder); false when it is not there after. */
    public static boolean createDir(String path, boolean isFilePath) {
        if (path == null) return false;
        File dir = isFilePath ? new File(path).getParentFile() : new File(path);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Copies a file; false when it could not be copied. */
    public static boolean copyFile(String src, String dst) {
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The last name of a path: /a/b/name.mp3 gives name.mp3. */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return !f.exists() || f.delete();
    }
}
