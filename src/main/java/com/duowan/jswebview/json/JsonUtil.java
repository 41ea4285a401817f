package com.duowan.jswebview.json;

import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

/**
 * JSON for the web bridge: a value as JSON text, and JSON text read into a class (null when it can't be).
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T parseJsonObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            MLog.error("JsonUtil", "parse " + type.getSimpleName() + " failed", e);
            return null;
        }
    }
}
