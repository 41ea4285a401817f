/*
 * Maps a MIME type to a file extension with a leading dot, using a small fixed table that is
 * filled on the first lookup.
 */
package com.ai.fly.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * MimeType 与文件后缀名的对应
 *
 */
public class MimeTypeUtil {

    private static Map<String, String> mimeToExtension = new HashMap<String, String>();

    private static boolean initialized = false;

    /**
     * 获取文件的后缀名
     *
     * @param mimeType MimeType类型文件名
     * @return 带点的后缀名，未知类型返回 null
     */
    public static String getExtension(String mimeType) {
        // For example "image/png" gives ".png"; an unknown type or null gives null.
        initMimeMap();
        String file = mimeToExtension.get(mimeType);
        return file == null ? file : "." + file;
    }

    /**
     * 初始化 MimeType 与后缀名的映射
     */
    private static synchronized void initMimeMap() {
        // synchronized together with this flag means the table is filled only once, even when
        // several threads make their first call at the same time.
        if (initialized) {
            return;
        }
        initialized = true;
        mimeToExtension.put("application/vnd.android.package-archive", "apk"); // android 安装包
        mimeToExtension.put("text/xml", "xml");
        mimeToExtension.put("video/mpeg4", "mp4");
        mimeToExtension.put("image/jpeg", "jpeg");
        mimeToExtension.put("application/msword", "doc");
        // This second put for image/jpeg replaces the first, so jpeg images get ".jpg".
        mimeToExtension.put("image/jpeg", "jpg");
        mimeToExtension.put("audio/mp3", "mp3");
        mimeToExtension.put("application/pdf", "pdf");
        mimeToExtension.put("image/png", "png");
    }

}
