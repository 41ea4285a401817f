package com.duowan.basesdk.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's cache of data lists (the edit screen's entrances ...): items kept per class under
 * their cache keys, in the order they were saved, for this run.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final Map<Class<?>, Map<String, Object>> items = new ConcurrentHashMap<>();

    public static DataCache instance() {
        return INSTANCE;
    }

    /** Keeps the items (replacing those of the same key); flush: whether they are to be stored. */
    public synchronized <T extends CacheKeyed> void saveAll(Collection<T> list, boolean flush) {
        for (T item : list) {
            items.computeIfAbsent(item.getClass(), c -> new LinkedHashMap<>()).put(item.getCacheKey(), item);
        }
    }

    /** The items of that class by key (null when none); fromDb: read from the store. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Map<String, T> queryAll(Class<T> type, boolean fromDb) {
        Map<String, Object> kept = items.get(type);
        return kept == null ? null : new LinkedHashMap<>((Map<String, T>) (Map<String, ?>) kept);
    }
}
