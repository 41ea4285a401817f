package com.duowan.basesdk.data;

/**
 * An object that a cache keeps under its own key.
 */
public interface CacheKeyed {
    String getCacheKey();
}
