/*
 * Base repository whose two accessors look up the registered CommonService on every call and
 * delegate to it, returning the FentaLin for an API type or the CacheFactory for a cache type.
 */
package com.ai.fly.base.repository;

import com.ai.fly.base.service.CommonService;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.arch.repository.DataRepository;

import retrofit2.FentaLin;

public class AppRepository extends DataRepository {
    public FentaLin getRetrofit(ServerApiType apiType) {
        return ComponentRegistry.getComponent(CommonService.class).getRetrofit(apiType);
    }

    public CacheFactory getCacheFactory(CacheType cacheType) {
        return ComponentRegistry.getComponent(CommonService.class).getCacheFactory(cacheType);
    }
}
