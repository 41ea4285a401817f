// Stand-in for the YY framework's file helpers (com.yy.mobile.util.FileUtil).
package com.yy.mobile.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    protected FileUtil() {
    }

    /** Writes bytes to file, appended or in its place, making its folder first if asked; false on failure. */
    public static boolean writeBytesToFile(File file, byte[] bytes, boolean append, boolean makeParent) {
        if (makeParent && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Deletes the file or folder (with what it holds); true when nothing is left at path. */
    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes each path; true when all are gone. */
    public static boolean delete(java.util.List<String> paths) {
        boolean all = true;
        for (String path : paths) {
            all &= delete(path);
        }
        return all;
    }

    /** True when the folder is missing or holds nothing. */
    public static boolean isDirEmpty(String path) {
        String[] names = path == null ? null : new File(path).list();
        return names == null || names.length == 0;
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Deletes the folder and what it holds; true when nothing is left at path. */
    public static boolean deleteDir(String path) {
        return delete(path);
    }

    /** Creates the file (and its folders) when it is missing; true when it exists afterwards. */
    public static boolean createNewFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /** Renames a file: to a path, or to a name within its folder; true on success. */
    public static boolean rename(File file, String newName) {
        if (file == null || newName == null) {
            return false;
        }
        File target = newName.contains(File.separator) ? new File(newName) : new File(file.getParentFile(), newName);
        return file.renameTo(target);
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Unpacks the zip's entries whose names start with prefix ("" for all) into destDir; the files written. */
    public static File[] unzip(String zipPath, String destDir, String prefix) throws IOException {
        File root = new File(destDir);
        root.mkdirs();
        String rootPath = root.getCanonicalPath() + File.separator;
        List<File> written = new ArrayList<>();
        byte[] buf = new byte[16 * 1024];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (prefix != null && !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                written.add(out);
            }
        }
        return written.toArray(new File[0]);
    }
}
