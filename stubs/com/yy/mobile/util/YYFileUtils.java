// Stand-in for the YY framework's file helpers (com.yy.mobile.util.YYFileUtils).
package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class YYFileUtils {
    private YYFileUtils() {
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
}
