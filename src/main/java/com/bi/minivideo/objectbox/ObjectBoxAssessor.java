/*
 * Serves as the base class for typed ObjectBox accessors. A subclass fixes T, and the constructor
 * resolves that class by reflection, registers for store switches and opens the box for the
 * current database directory. Reads check a ConcurrentHashMap keyed by id before going to the box,
 * and writes update both the map and the box. When the service announces a new store, the cache is
 * cleared and, while reopenEnabled is on, the box and ownerName follow the new store. Every box
 * operation returns quietly when the box is null and logs a DbException instead of rethrowing it.
 */
package com.bi.minivideo.objectbox;

import androidx.annotation.CallSuper;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.BaseEntity;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;

public abstract class ObjectBoxAssessor<T extends BaseEntity> {

    protected Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Maps an entity id to the same object instance that was read or written, so callers share
     * that object.
     */
    protected Map<Long, T> entityCache = new ConcurrentHashMap<>();
    protected final IObjectBoxService objectBoxService;
    protected final Class<T> entityClass;
    /**
     * Stays null if the service was missing or getBoxByName threw; it gets set on the next store
     * switch.
     */
    public Box<T> box;
    protected String ownerName;
    /**
     * On: a store switch clears the cache and the box follows the new store (the accessors' switch
     * on a logout or to another account goes through here).
     */
    AtomicBoolean reopenEnabled = new AtomicBoolean(true);

    /**
     * resolveEntityClass runs outside the try block, so a subclass without a concrete type
     * argument fails construction with an exception rather than a null box.
     */
    protected ObjectBoxAssessor() {

        // 反射获取 entityClass
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        entityClass = resolveEntityClass();
        try {
            if (objectBoxService == null) {
                // Thrown only to reach the catch below, where it is logged; the constructor still
                // completes.
                throw new RuntimeException("objectbox service is not available." );
            }

            // Registered before the box is obtained, so that if getBoxByName throws, this instance
            // still picks up a box on a later store switch.
            objectBoxService.addChangeListener(this::onNewBoxStore);

            ownerName = objectBoxService.getDbDirectory();
            // ownerName is the service's current directory name, and the box is opened from the
            // store of that name.
            box = objectBoxService.getBoxByName(ownerName, entityClass);

        } catch (RuntimeException e) {
            // service or box not available; box stays null
            MLog.error("ObjectBoxAssessor", e);
        }
    }

    @CallSuper
    public boolean onNewBoxStore(BoxStore boxStore, String ownerName) {
        MLog.info("ObjectBox", this + " ObjectBoxAssessor.onNewBoxStore()" + ownerName);
        entityCache.clear();
        if (reopenEnabled.get()) {
            box = boxStore.boxFor(entityClass);
            this.ownerName = ownerName;
            return true;
        }
        return false;
    }

    /**
     * Returns the cached entity when present; otherwise it reads the box and caches a non-null
     * result. It returns null when the id is not found, when the box is null, or after a
     * DbException.
     */
    public T getById(long id) {

        T result = entityCache.get(id);

        if (result != null) {
            return result;
        }

        try {

            if (box == null) {
                return result;
            }

            result = box.get(id);
        } catch (DbException e) {

            MLog.error("ObjectBoxAssessor", e);
        }

        if (result != null) {
            entityCache.put(id, result);
        }

        return result;
    }


    /**
     * Returns the stored id, or -1 when there is no box or the put failed. The object is cached
     * only for a positive id.
     */
    public long put2(T t) {

        long id = -1;
        try {

            if (box == null) {
                return id;
            }

            id = box.put(t);
        } catch (DbException e) {

            MLog.error("ObjectBoxAssessor", e);
        }

        if (id > 0) {
            entityCache.put(id, t);
        }

        return id;
    }

    public void deleteById(long id){
        // Id 0 is rejected before the cache or the box is touched.
        if (id == 0) {
            KLog.d("ObjectBoxAssessor", "delete by illegal id 0");
            return;
        }

        entityCache.remove(id);
        try {

            if (box == null) {
                return;
            }

            box.remove(id);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }

    }

    public void delete(T t) {
        // Removes the object from the cache even when the box is null or the removal then fails.
        entityCache.remove(t.id);

        try {

            if (box == null) {
                return;
            }

            box.remove(t);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
    }

    public void save(T t) {
        // Caches under the id t carries before the write. Unlike put2, this method caches whatever
        // the write's outcome and returns nothing.
        entityCache.put(t.id, t);
        // 缓存但同时也写数据库,
        writeToBox(t);
    }

    // 写数据库
    private void writeToBox(T t) {
        try {

            if (box == null) {
                return;
            }

            box.put(t);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }
    }


    /**
     * Callers must check for null, which is returned when the box is missing or query creation
     * throws DbException.
     */
    public QueryBuilder<T> newQuery() {

        try {
            if (box == null) {
                return null;
            }

            return box.query();

        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
            return null;
        }

    }

    private Class<T> resolveEntityClass() {
        // Reads the type argument of the runtime class's direct superclass. For example, a class
        // declared as extends ObjectBoxAssessor<UploadedMusic> yields UploadedMusic. A raw
        // subclass makes the cast throw ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        MLog.debug("ObjectBoxAssessor", "ParameterizedType:" + clazz);
        return clazz;
    }
}
