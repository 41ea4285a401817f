package com.bi.basesdk.data;

/**
 * Declares the entity which can be cached into local database.
 *
 */
public interface ILocalCacheable extends ICacheable {

    /**
     * Set the cache key.
     */
    void setCacheKey(String key);

    /**
     * Called before the entity is saved.
     */
    void beforeSave();

    /**
     * Called after the entity is restored.
     */
    void afterRestore();
}
