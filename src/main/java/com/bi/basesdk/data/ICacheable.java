package com.bi.basesdk.data;

/**
 * CacheStore maps items by this key; items with equal keys replace one another.
 */
public interface ICacheable {

    /**
     * Returns the cache key.
     */
    String getCacheKey();
}
