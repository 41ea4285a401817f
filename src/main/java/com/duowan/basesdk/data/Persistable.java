package com.duowan.basesdk.data;

/**
 * An object that the local store keeps under its cache key: it is told its key, and readies its
 * relations before it is saved and after it is read back.
 */
public interface Persistable extends CacheKeyed {
    void setCacheKey(String key);

    void beforeSave();

    void afterRestore();
}
