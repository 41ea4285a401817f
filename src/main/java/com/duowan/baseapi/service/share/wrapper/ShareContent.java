/*
 * Describes one share request as public fields, which toMap flattens into a map keyed by field
 * name.
 */
package com.duowan.baseapi.service.share.wrapper;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * What is shared, and to which platform.
 */
public class ShareContent {
    public PlatformDef platform;
    public int shareType;
    public String title;
    public String titleUrl;
    public String text;
    public String url;
    public String targetUrl;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageData;
    public String filePath;

    /** The fields that are set, by name. */
    public Map<String, Object> toMap() {
        Map<String, Object> m = new HashMap<>();
        put(m, "platform", platform);
        // shareType is an int, autoboxed here, so it is always in the map, even when left at 0.
        put(m, "shareType", shareType);
        put(m, "title", title);
        put(m, "titleUrl", titleUrl);
        put(m, "text", text);
        put(m, "url", url);
        put(m, "targetUrl", targetUrl);
        put(m, "imageUrl", imageUrl);
        put(m, "imagePath", imagePath);
        put(m, "imageData", imageData);
        put(m, "filePath", filePath);
        return m;
    }

    /**
     * Skips null values, so an unset field leaves no key rather than a key mapped to null.
     */
    private static void put(Map<String, Object> m, String key, Object value) {
        if (value != null) {
            m.put(key, value);
        }
    }
}
