package com.duowan.baseapi.service.objectbox;

/**
 * An entity to be saved by the ObjectBox service: its type and the object.
 */
public class ObjectBoxStore {
    public final Class<?> entityClass;
    public final Object entity;

    public <T> ObjectBoxStore(Class<T> entityClass, T entity) {
        this.entityClass = entityClass;
        this.entity = entity;
    }
}
