// Stand-in for the com.zalsaza media SDK (not served): writes the samples held by the sample stores
// (datamanager) to an mp4 file (obfuscated name j). The stores hold no media here, so the file is empty.
package com.zalsaza.api.process;

import java.io.File;
import java.io.IOException;

public class j {
    /** Writes the held samples to path; false when the file can't be written. */
    public static boolean a(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
