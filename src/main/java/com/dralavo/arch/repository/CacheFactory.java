package com.dralavo.arch.repository;

public abstract class CacheFactory {


    /**
     * 获取{@link CacheAccessor}实例
     *
     * @param dataClass    数据对象类型
     * @param uri          全局唯一资源标示
     * @param cacheVersion 缓存版本
     * @param <T>          返回类型，即dataClass
     * @return T类型的cache 实例
     */
    public abstract <T> CacheAccessor<T> getCache(Class<T> dataClass, String uri, int cacheVersion);


    /**
     * 获取{@link CacheAccessor}实例，缓存版本为0
     *
     * @param dataClass 数据对象类型
     * @param uri       全局唯一资源标示
     * @param <T>       返回类型，即dataClass
     * @return T类型的cache 实例
     */
    public final <T> CacheAccessor<T> getCache(Class<T> dataClass, String uri) {
        // Shortcut for cache version 0. Subclasses implement only the three-argument overload,
        // which this final method delegates to.
        return getCache(dataClass, uri, 0);
    }
}
