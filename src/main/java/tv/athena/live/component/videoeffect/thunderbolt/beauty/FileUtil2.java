package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import java.io.File;

/**
 * File checks of the effect module: whether a path exists, and a listing of a folder for the log.
 */
public class FileUtil2 {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Each file of the folder (and its sub-folders) with its size, one a line. */
    public static String getDirectoryInfo(String path) {
        StringBuilder info = new StringBuilder();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    info.append(getDirectoryInfo(file.getPath()));
                } else {
                    info.append(file.getPath()).append(" ").append(file.length()).append('\n');
                }
            }
        }
        return info.toString();
    }
}
