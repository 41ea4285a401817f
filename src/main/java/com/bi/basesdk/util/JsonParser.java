package com.bi.basesdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON text into a tree, and a JSON array of that tree into a list of objects.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public JsonElement parse(String json) throws JsonSyntaxException {
        return com.google.gson.JsonParser.parseString(json);
    }

    /** An empty list for a null element or one that is no array. */
    public static <T> List<T> parseList(JsonElement element, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(GSON.fromJson(item, clazz));
        }
        return list;
    }

    /** The list that a JSON array text describes; an empty list for null text or no array. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return json == null ? new ArrayList<>() : parseList(com.google.gson.JsonParser.parseString(json), clazz);
    }

    /** Readies a list for writing as JSON: null items are dropped. */
    public static void prepare(List<?> list) {
        if (list != null) {
            list.removeIf(item -> item == null);
        }
    }

    /** The object that the JSON text describes; null for null or unreadable text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
