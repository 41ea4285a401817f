/*
 * One Gson instance is shared by every caller, and each method delegates to it. The TypeToken
 * overload passes getType(), so a generic target such as a List keeps its element type.
 */
package com.bi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** The modules' shared Gson, and JSON to and from objects. */
public class JsonUtil {
    public static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }
}
