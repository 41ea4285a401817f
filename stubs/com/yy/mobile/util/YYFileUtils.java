// Stand-in for the YY framework's file helpers (com.yy.mobile.util.YYFileUtils).
package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class YYFileUtils {
    private YYFileUtils() {
    }

    /** The file of that name in the app's cache folder (the external one when there is one). */
    public static File getTempFile(android.content.Context context, String name) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, name);
    }

    public static boolean isFileExisted(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readJsonData(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bitmap to path in the format and quality given; throws when it can't be written. */
    public static void saveBitmap(android.graphics.Bitmap bitmap, String path, android.graphics.Bitmap.CompressFormat format,
                                  int quality) throws java.io.IOException {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new java.io.IOException("bitmap not written: " + path);
            }
        }
    }

    public static boolean removeFile(String path) {
        return path != null && new java.io.File(path).delete();
    }
}
