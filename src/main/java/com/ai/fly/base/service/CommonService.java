/*
 * Contract for the shared service that gives app and device identity values, debug overrides for
 * country, language and device quality, and the FentaLin and CacheFactory lookups that
 * AppRepository delegates to.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.dralavo.arch.repository.CacheFactory;

import io.reactivex.Single;

import retrofit2.FentaLin;

public interface CommonService {
    void setAppName(String appName);
    /**
     * The debug setters report their outcome later through a Single of Boolean, while the matching
     * getters return at once.
     */
    Single<Boolean> setDebugCountry(String country);
    String getDebugCountry();
    Single<Boolean> setDebugLanguage(String language);
    String getDebugLanguage();

    Single<Boolean> setDebugDeviceQuality(String deviceQuality);
    String getDebugDeviceQuality();

    String getAppName();
    String getGuid();
    String getUA();
    String getDeviceModel();
    String getCountry();
    String getLanguage();
    String getVersion();

    /**
     * 获取请求头dwOs字段的值
     */
    String getHeaderDwOs();

    FentaLin getRetrofit(ServerApiType serverApiType);
    CacheFactory getCacheFactory(CacheType cacheType);

    interface DeviceQuality {

    }
}
