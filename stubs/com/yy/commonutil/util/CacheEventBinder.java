// Stand-in for the YY common-util SDK's file helper (com.yy.commonutil.util.CacheEventBinder): copying
// a file into the cache folders and deleting one.
package com.yy.commonutil.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CacheEventBinder {
    private CacheEventBinder() {
    }

    public static void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
