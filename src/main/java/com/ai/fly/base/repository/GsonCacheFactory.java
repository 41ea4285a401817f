/*
 * Cache factory that stores values as JSON strings in DbCache using one shared Gson instance; each
 * getCache call returns a new accessor bound to one key and target class, and that accessor's load
 * and store read and write the string under that key.
 */
package com.ai.fly.base.repository;

import android.content.Context;
import android.text.TextUtils;

import com.ai.fly.base.bean.BasicRestResponse;
import com.dralavo.arch.repository.CacheAccessor;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.db.DbCache;
import com.google.gson.Gson;

public class GsonCacheFactory extends CacheFactory {
    private Context context;
    private Gson gson;
    public GsonCacheFactory(Context context) {
        this.context = context;
        gson = new Gson();
    }

    private static class GsonCacheEntry<T> extends CacheAccessor<T>{
        private Context context;
        private Gson gson;
        private Class<T> type;
        public GsonCacheEntry(Context context, Gson gson, Class<T> type, String cacheKey, int version) {
            super(cacheKey, version);
            this.context = context;
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T load() {
            // A null or empty key returns null at once, without touching DbCache.
            if (TextUtils.isEmpty(key))
                return null;
            String jsonString = DbCache.getInstance(context).getString(key);
            return gson.fromJson(jsonString, type);
        }

        @Override
        public void store(T data) {
            // BasicRestResponse values are written only when code is zero or above, so an error
            // response such as code -1 leaves any earlier cached copy in place; every other value
            // is always written.
            if (data instanceof BasicRestResponse) {
                BasicRestResponse restResponse = (BasicRestResponse) data;
                if (restResponse.code >= 0) {
                    String jsonString = gson.toJson(data);
                    DbCache.getInstance(context).putString(key, jsonString);
                }
            } else {
                String jsonString = gson.toJson(data);
                DbCache.getInstance(context).putString(key, jsonString);
            }
        }
    }

    @Override
    public <T> CacheAccessor<T> getCache(Class<T> clazz, String cacheKey, int version) {
        return new GsonCacheEntry<>(context, gson, clazz, cacheKey, version);
    }

}
