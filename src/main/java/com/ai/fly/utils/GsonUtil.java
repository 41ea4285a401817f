/*
 * Wraps one shared Gson instance for JSON conversion. HTML escaping is turned off, so characters
 * such as <, > and & are written as-is, and parsing returns null instead of throwing on malformed
 * JSON.
 */
package com.ai.fly.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object obj) {
        return toJson(GSON, obj);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(GSON, json, clazz);
    }

    /**
     * Only JsonSyntaxException is caught; any other runtime exception from Gson still reaches the
     * caller.
     */
    private static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException jsonSynaxException) {
            // 解析失败时返回 null
        }
        return obj;
    }
}
