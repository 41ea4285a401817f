/*
 * Process-wide static map; getValue casts without checking, so a wrong type only fails where the
 * caller assigns the result.
 */
package com.ai.fly.utils;

import java.util.HashMap;

public class ValueStore {
    private static HashMap<String, Object> cache = new HashMap<>();

    public static void putValue(String key, Object value) {
        cache.put(key, value);
    }

    public static <T> T getValue(String key) {
        return (T) cache.get(key);
    }

    public static void removeValue(String key) {
        cache.remove(key);
    }

}
