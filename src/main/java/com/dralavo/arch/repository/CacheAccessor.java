/*
 * Abstract cache slot with a string key and version; DataRepository reads it through load and
 * writes it through store.
 */
package com.dralavo.arch.repository;

public abstract class CacheAccessor<T> {
    protected String key;
    protected int cacheVersion;

    public CacheAccessor(String key, int cacheVersion) {
        this.key = key;
        this.cacheVersion = cacheVersion;
    }

    public abstract T load();

    public abstract void store(T data);
}
