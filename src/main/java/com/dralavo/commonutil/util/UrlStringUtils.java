package com.dralavo.commonutil.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns urls and paths into names that are safe and stable as file names.
 */
public class UrlStringUtils {

    public static String toFileName(String url) {
        return HashUtil.md5(url);
    }

    private static final Pattern SIZE = Pattern.compile("(\\d+)[xX*](\\d+)");

    /**
     * The width and height that a picture url names (the last "WxH" of its file name, as in
     * cover_720x1280.jpg), or null when it names none.
     */
    public static int[] parseWidthHeight(String url) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        Matcher m = SIZE.matcher(name);
        int[] size = null;
        while (m.find()) {
            try {
                size = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            } catch (NumberFormatException ignored) {
                // a run of digits too long for a size
            }
        }
        return size;
    }
}
