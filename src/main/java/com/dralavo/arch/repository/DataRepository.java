/*
 * Builds a reactive fetch from a CacheAccessor, a network Single, or both, and emits each outcome
 * as a FetchResult tagged with its DataFrom. fetch checks that the policy has the inputs it needs
 * and makes the cache read lazy. It also sends every network value through writeCache, so fresh
 * data is stored before it is emitted. combine then picks one source or concatenates cache before
 * network.
 */
package com.dralavo.arch.repository;

import android.app.Application;

import com.dralavo.arch.ComponentRegistry;

import io.reactivex.Observable;
import io.reactivex.Single;

public class DataRepository {

    /**
     * 数据获取接口（支持网络缓存）
     *
     * @param policy    数据获取策略
     * @param cache     如果是只用网络，可以传null
     * @param netSource 如果是只用本地缓存，可以传null
     * @param <T>       数据对象类型
     * @return rx Observable
     */
    @SuppressWarnings("unchecked")
    protected <T> Observable<FetchResult<T>> fetch(FetchPolicy policy,
                                                    CacheAccessor<T> cache,
                                                    Single<T> netSource) {
        // Stays null under ONLY_NET, where combine never uses it.
        Single<T> cacheSource = null;
        if (policy != FetchPolicy.ONLY_NET) {
            if (cache == null) {
                throw new IllegalArgumentException(
                        "policy为ONLY_CACHE或CACHE_NET时，cache不能为null");
            }
            // load runs only on subscription; a null from load makes map fail, which wrapSource
            // reports as a cache failure.
            cacheSource = Single
                    .just(cache)
                    .map(DataRepository::readCache);
        }
        if (policy != FetchPolicy.ONLY_CACHE) {
            if (netSource == null) {
                throw new IllegalArgumentException(
                        "policy为ONLY_NET或CACHE_NET时，netSource不能为null");
            }
            // cache may be null here under ONLY_NET, and then writeCache only passes data through;
            // an exception from store turns the network result into a failure.
            netSource = netSource.map(data -> writeCache(cache, data));
        }
        return combine(policy, cacheSource, netSource);
    }

    private static <T> T readCache(CacheAccessor<T> cache) throws Exception {
        return cache.load();
    }

    private static <T> T writeCache(CacheAccessor<T> cache, T data) throws Exception {
        if (cache != null) {
            cache.store(data);
        }
        return data;
    }

    private <T> Observable<FetchResult<T>> combine(FetchPolicy policy,
                                                   Single<T> cacheSource,
                                                   Single<T> netSource) {
        if (policy == FetchPolicy.ONLY_CACHE) {
            return wrapSource(cacheSource, DataFrom.Cache).toObservable();
        } else if (policy == FetchPolicy.ONLY_NET) {
            return wrapSource(netSource, DataFrom.NET).toObservable();
        } else {
            // The cache result always comes first; because wrapSource turns each source's error
            // into a result, a cache failure still lets the network source run.
            return Single.concat(wrapSource(cacheSource, DataFrom.Cache),
                    wrapSource(netSource, DataFrom.NET)).toObservable();
        }
    }

    private static <T> FetchResult<T> success(DataFrom from, T data) throws Exception {
        return new FetchResult<>(from, data, null);
    }

    private <T> Single<FetchResult<T>> wrapSource(Single<T> source, DataFrom from) {
        // Errors become failure results, so the stream completes instead of erroring.
        return source
                .map(data -> success(from, data))
                .onErrorReturn(error -> failure(from, error));
    }

    private static <T> FetchResult<T> failure(DataFrom from, Throwable error) throws Exception {
        return new FetchResult<>(from, null, error);
    }

    protected <T extends Application> T getApplication() {
        return ComponentRegistry.getApplication();
    }
}
