/*
 * All three methods share one Gson instance, which Gson allows across threads; the Type overload
 * is for generic targets such as a List of beans, which a Class cannot express.
 */
package com.duowan.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with Gson.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
