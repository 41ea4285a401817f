// Stand-in for the com.zalsaza media SDK (not served): file checks.
package com.zalsaza.toolbox.file;

import java.io.File;

public class FileChecker {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
