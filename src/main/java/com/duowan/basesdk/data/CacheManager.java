package com.duowan.basesdk.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects the app keeps in memory under their cache keys (user infos by uid).
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, CacheKeyed> items = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(CacheKeyed item) {
        items.put(item.getCacheKey(), item);
    }

    /** The object kept under key if it is a type, else null; sync: read now, on the calling thread. */
    public <T> T get(String key, Class<T> type, boolean sync) {
        CacheKeyed item = items.get(key);
        return type.isInstance(item) ? type.cast(item) : null;
    }
}
