/*
 * Keeps one entity type's objects in a concurrent in-memory map keyed by each entity's cache key,
 * backed by an ObjectBox Box. Writes go to the map first, to the box only when asked, and then
 * post a DataChangedEvent on SlyBus. Reads use the map and fall back to the box only when asked.
 * Entries with the same key replace one another in the map.
 */
package com.bi.basesdk.data;

import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CacheStore<T extends ICacheable> {
    /**
     * Replaced as a whole by getAllItems on reload, so maps returned earlier keep pointing at the
     * old contents.
     */
    private Map<String, T> cacheMap = new ConcurrentHashMap();

    private io.objectbox.Box<T> box;

    CacheStore(io.objectbox.Box<T> box) {
        // Saving and reloading need a box, so construction without one fails at once.
        if (box == null) {
            throw new IllegalArgumentException("box cannot be null.");
        }

        this.box = box;
    }

    /**
     * put a item.
     */
    public void putItem(T t, boolean flush) {
        cacheMap.put(t.getCacheKey(), t);
        if (flush) {
            saveToBox(t);
        }
        notifyChanged(t, DataChangedEvent.State.PUT);
    }

    /**
     * put  a list items.
     */
    public void putAll(Collection<T> ts, Class<T> entityClass, boolean flush) {
        for (T t : ts) {
            cacheMap.put(t.getCacheKey(), t);
        }
        if (flush) {
            saveAllToBox(ts);
        }
        // The event carries the whole collection and is posted even when the collection is empty.
        notifyChangedAll(entityClass, ts, DataChangedEvent.State.PUT);
    }

    /**
     * get all cached items.
     * If flush is true, all items are reloaded from box.
     *
     * @return all cached items.
     */
    public Map<String, T> getAllItems(boolean flush) {
        if (flush) {
            cacheMap = toMap(loadAllFromBox());
        }
        // Returns the live map rather than a copy, so callers see later cache changes and their
        // own changes alter the cache.
        return cacheMap;
    }

    /**
     * Get entities by key.
     * If not cached and flush is true, the item is restored from box.
     *
     * @return items
     */
    public T getItem(String key, boolean flush) {
        T t = cacheMap.get(key);
        // The box is read only on a miss and only when flush is true; a miss without flush returns
        // null.
        if (flush && t == null) {
            t = loadFromBox(key);
            if (t != null) {
                cacheMap.put(key, t);
            }
        }
        return t;
    }

    private void saveToBox(T t) {
        box.put(t);
    }

    private void saveAllToBox(Collection<T> ts) {
        box.put(ts);
    }

    private Map<String, T> toMap(List<T> list) {
        if (list == null) {
            MLog.error("CacheInstance", "toMap failed : list null!");
            return null;
        }

        Map<String, T> map = new ConcurrentHashMap<>();
        for (T t : list) {
            map.put(t.getCacheKey(), t);
        }
        return map;
    }

    private List<T> loadAllFromBox() {
        return box.getAll();
    }

    private T loadFromBox(String key) {
        List<T> list = box.getAll();
        // Reads every entity in the box and scans from the end, so when several share the key the
        // last one in the box's order wins; cost grows with the box size.
        for (int index = list.size() - 1; index >= 0; index--) {
            T t = list.get(index);
            if (TextUtils.equals(key, t.getCacheKey())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Notify which entity has received an item change event.
     */
    private void notifyChanged(T item, DataChangedEvent.State state) {
        // The event class is the item's runtime class, while putAll uses the class passed in by
        // its caller.
        DataChangedEvent event = new DataChangedEvent(item.getClass(), Collections.singleton(item), state);
        tv.athena.core.sly.EventBus2.SlyBus.post(event);
    }

    private void notifyChangedAll(Class<T> entityClass, Collection<T> items, DataChangedEvent.State state) {
        tv.athena.core.sly.EventBus2.SlyBus.post(new DataChangedEvent(entityClass, items, state));
    }
}
