package com.duowan.baseapi.service.objectbox;

import com.duowan.baseapi.service.IStatefulService;

import io.objectbox.Box;

/**
 * Implementations hand out ObjectBox boxes for entity classes, either plain or by name. The
 * declared RuntimeException is unchecked, so callers are not forced to catch it.
 */
public abstract class IObjectBoxService extends IStatefulService {

    /**
     * box的名字
     *
     * @return
     */
    public abstract String getDbName();

    public abstract void saveEntity(ObjectBoxStore objectBoxStore);

    /**
     * 获取普通的DB
     *
     * @param entityClass
     * @param <T>
     * @return
     * @throws RuntimeException
     */
    public abstract <T> Box<T> getBox(Class<T> entityClass) throws RuntimeException;

    /**
     * 根据名字获取一个DB
     *
     * @param name
     * @param entityClass
     * @param <T>         T
     * @return box
     * @throws RuntimeException
     */
    public abstract <T> Box<T> getNamedBox(String name, final Class<T> entityClass) throws RuntimeException;
}
