package com.bi.utils;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Folders of the creation modules under the app's root folder (BasicConfig), and which media
 * files they take.
 */
public class VideoTypeUtils {
    /** The modules' base folder, fixed when this class is first used. */
    public static final String baseDir = BasicConfig.getInstance().getRootDir().getAbsolutePath();

    private static final String[] SUPPORTED = {".mp3", ".wav", ".aac", ".m4a", ".ogg", ".flac", ".mp4"};

    public static String getCacheRootDir() {
        return dir(baseDir + File.separator + "cache");
    }

    public static String getMusicDir() {
        return dir(baseDir + File.separator + "music");
    }

    /** Whether the file's extension is a media type the modules play. */
    public static boolean isSupportedType(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase();
        for (String ext : SUPPORTED) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in milliseconds, or 0 when the text is not such a time. */
    public static long getTimeMillis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The number of characters (code points) of the text. */
    public static int getTextLength(String text) {
        return text.codePointCount(0, text.length());
    }

    /** The text's first maxLength characters (code points). */
    public static String cutText(String text, int maxLength) {
        return text.substring(0, text.offsetByCodePoints(0, Math.min(maxLength, getTextLength(text))));
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
