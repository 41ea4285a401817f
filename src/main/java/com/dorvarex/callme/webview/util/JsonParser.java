package com.dorvarex.callme.webview.util;

import com.google.gson.Gson;

/**
 * JSON for the web pages' bridge: answers and callback data are sent as JSON text.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
