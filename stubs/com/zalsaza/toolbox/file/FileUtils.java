// Stand-in for the media SDK's file helpers (com.zalsaza.toolbox.file.FileUtils).
package com.zalsaza.toolbox.file;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExist(java.io.File file) {
        return file != null && file.exists();
    }

    /** Writes text as UTF-8, replacing the file. */
    public static void writeStringToFile(String path, String text) throws java.io.IOException {
        java.nio.file.Files.write(new File(path).toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
