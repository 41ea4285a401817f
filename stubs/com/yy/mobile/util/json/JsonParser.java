// Stand-in for the YY framework's JSON helper (com.yy.mobile.util.json.JsonParser), on Gson.
package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
