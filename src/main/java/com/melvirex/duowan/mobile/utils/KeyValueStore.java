package com.melvirex.duowan.mobile.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Text values kept in memory under enum keys. */
public class KeyValueStore {
    private final Map<Enum<?>, String> values = new ConcurrentHashMap<>();

    public void put(Enum<?> key, String value) {
        values.put(key, value);
    }

    public String get(Enum<?> key) {
        return values.get(key);
    }
}
