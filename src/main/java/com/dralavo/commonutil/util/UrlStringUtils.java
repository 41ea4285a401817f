package com.dralavo.commonutil.util;

/**
 * Turns urls and paths into names that are safe and stable as file names.
 */
public class UrlStringUtils {

    public static String toFileName(String url) {
        return HashUtil.md5(url);
    }
}
