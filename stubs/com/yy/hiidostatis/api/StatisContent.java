// Stand-in for the Hiido analytics SDK's event content (com.yy.hiidostatis.api.StatisContent): the
// named fields of one report, in the order they were put.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    /** Adds other's fields; a key this content holds already is replaced only when cover is true. */
    public synchronized void putContent(StatisContent other, boolean cover) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, String> e : other.snapshot().entrySet()) {
            if (cover || !fields.containsKey(e.getKey())) {
                fields.put(e.getKey(), e.getValue());
            }
        }
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    private synchronized Map<String, String> snapshot() {
        return new LinkedHashMap<>(fields);
    }

    @Override
    public synchronized String toString() {
        return fields.toString();
    }
}
