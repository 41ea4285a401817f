/*
 * Routes cache reads and writes for entity objects to one CacheStore per entity class, each backed
 * by the box the ObjectBox service returns for that class. The public put, putAll, get and getAll
 * methods resolve the store through getCache and then delegate. They log any RuntimeException
 * instead of throwing it, so the reads return null on failure. The lazily created single instance
 * subscribes to database changes when it is built, and on each change it records the new database
 * name and clears entityCaches.
 */
package com.bi.basesdk.data;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data center.
 */
public class DataCenter {

    /**
     * Single instance.
     */
    private static volatile DataCenter INSTANCE;

    private Map<String, CacheStore> entityCaches = new ConcurrentHashMap<>();

    /**
     * Holds the stores that getCache hands out, keyed by canonical class name; nothing in this
     * class removes entries.
     */
    private Map<String, CacheStore> boxCaches = new ConcurrentHashMap<>();

    private IObjectBoxService boxService;

    private String storeName;

    private DataCenter() {
        // The service must already be registered when getInstance is first called, since the
        // constructor uses it at once.
        boxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        storeName = boxService.getDbDirectory();
        boxService.addChangeListener((boxStore, dbName) -> {
            onStoreChanged(boxStore, dbName);
        });
    }

    private void onStoreChanged(BoxStore boxStore, String dbName) {
        storeName = dbName;
        entityCaches.clear();
    }

    /**
     * Get the instance.
     */
    public static DataCenter getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads once it is assigned.
        if (INSTANCE == null) {
            synchronized (DataCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataCenter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Put collections of entities into cache.
     *
     * @param persistDb True for persist it to database.
     */
    @SuppressWarnings("unchecked")
    public <T extends ICacheable> void putAll(Collection<T> entities, boolean persistDb) {
        if (FP.empty(entities)) {
            return;
        }
        try {
            // The first element's runtime class picks the store, so every entity in the collection
            // goes into that one store.
            T t = entities.iterator().next();
            CacheStore<T> cacheStore = getCache((Class<T>) t.getClass());
            cacheStore.putAll(entities, (Class<T>) t.getClass(), persistDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    /**
     * Put the entity into cache.
     *
     * @param persistDb True for persist it to database.
     */
    @SuppressWarnings("unchecked")
    public <T extends ICacheable> void put(T entity, boolean persistDb) {
        try {
            // A null entity throws here and is caught and logged below.
            CacheStore<T> cacheStore = getCache((Class<T>) entity.getClass());
            cacheStore.putItem(entity, persistDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    /**
     * Get the entity from cache by the specified cache key.
     *
     * @param fromDb   True for take from database.
     */
    public <T extends ICacheable> T get(String cacheKey, Class<T> type, boolean fromDb) {
        try {
            CacheStore<T> cacheStore = getCache(type);
            return cacheStore.getItem(cacheKey, fromDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            // A failure returns null, the same value as a missing entry.
            return null;
        }
    }

    /**
     * Get all entities from cache by the specified entity type.
     *
     * @param fromDb True for take from database.
     */
    public <T extends ICacheable> Map<String, T> getAll(Class<T> type, boolean fromDb) {
        try {
            CacheStore<T> cacheStore = getCache(type);
            return cacheStore.getAllItems(fromDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends ICacheable> CacheStore<T> getCache(Class<T> type) throws RuntimeException {
        // Anonymous and local classes have no canonical name, and the null key makes the map
        // throw, which the public callers catch and log.
        CacheStore<T> cacheStore = boxCaches.get(type.getCanonicalName());

        if (cacheStore == null) {
            // A null box makes the CacheStore constructor throw, and the exception reaches the
            // callers' catch.
            cacheStore = new CacheStore(boxService.getBox(type));
            // putIfAbsent makes concurrent callers share one store; the store built by a caller
            // that loses the race is dropped.
            CacheStore<T> existing = boxCaches.putIfAbsent(type.getCanonicalName(), cacheStore);
            if (existing != null) {
                cacheStore = existing;
            }
        }
        return cacheStore;
    }
}
