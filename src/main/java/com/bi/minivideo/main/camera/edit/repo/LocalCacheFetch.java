/*
 * Saves successful results in DataCenter under a fixed key and reads them back when the request
 * fails, acting as the cache side of RemoteFetch.
 */
package com.bi.minivideo.main.camera.edit.repo;

import com.bi.basesdk.http.HttpResult;
import com.bi.basesdk.data.DataCenter;
import com.bi.basesdk.data.ILocalCacheable;
import com.yy.mobile.util.log.MLog;

public abstract class LocalCacheFetch<R extends HttpResult> extends RemoteFetch<R> {

    private String cacheKey;
    private Class<R> resultType;

    public LocalCacheFetch(String cacheKey, Class<R> resultType) {
        this.cacheKey = cacheKey;
        this.resultType = resultType;
    }

    @Override
    protected void saveToCache(R result) {
        // Results that do not implement ILocalCacheable are never stored, so a later failed
        // request for them finds nothing and ends in an error.
        if (result instanceof ILocalCacheable) {
            MLog.info("FetchCachedData", "Save To Cache %s", cacheKey);
            ILocalCacheable localCacheable = (ILocalCacheable) result;
            // The key is set on the object before saving so the stored entry carries this fetch's
            // key.
            localCacheable.setCacheKey(cacheKey);
            localCacheable.beforeSave();
            DataCenter.getInstance().put(localCacheable, true);
        }
    }

    @Override
    protected R loadFromCache() {
        if (ILocalCacheable.class.isAssignableFrom(resultType)) {
            ILocalCacheable value = (ILocalCacheable) DataCenter.getInstance().get(
                    cacheKey, (Class) resultType, true
            );
            if (value != null) {
                MLog.info("FetchCachedData", "Restore To Cache %s", cacheKey);
                // afterRestore runs before the value is handed back to subscribers.
                value.afterRestore();
                return (R) value;
            }
        }
        MLog.info("FetchCachedData", "Failed to Restore Cache %s", cacheKey);
        return null;
    }
}
