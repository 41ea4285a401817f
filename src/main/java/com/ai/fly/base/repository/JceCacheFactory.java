/*
 * Cache factory that stores JceStruct values as byte blobs in DbCache; the accessor from getCache
 * rebuilds a value by creating an empty instance of the requested class and filling it from the
 * stored bytes.
 */
package com.ai.fly.base.repository;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;
import com.dralavo.arch.repository.CacheAccessor;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.db.DbCache;

/**
 * Jce协议解析相关缓存工具类
 */
public class JceCacheFactory extends CacheFactory {
    private Context context;
    public JceCacheFactory(Context context) {
        this.context = context;
    }

    private static class JceCacheEntry<T> extends CacheAccessor<T>{
        private Context context;
        private Class<T> type;
        public JceCacheEntry(Context context, Class<T> type, String cacheKey, int version) {
            super(cacheKey, version);
            this.context = context;
            this.type = type;
        }

        @Override
        public T load() {
            if (TextUtils.isEmpty(key))
                return null;
            // Any failure here returns null instead of throwing: no stored blob, a class without
            // an accessible no-arg constructor, a type that is not a JceStruct, or a read error.
            try {
                byte[] bytes = DbCache.getInstance(context).readBlob(key);
                JceInputStream is = new JceInputStream(bytes);
                T jceData = type.newInstance();
                ((JceStruct) jceData).readFrom(is);
                return jceData;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void store(T data) {
            // store expects data to be a JceStruct; the cast throws ClassCastException otherwise.
            byte[] bytes = ((JceStruct) data).toByteArray();
            DbCache.getInstance(context).saveBytes(key, bytes);
        }
    }

    @Override
    public <T> CacheAccessor<T> getCache(Class<T> clazz, String cacheKey, int version) {
        return new JceCacheEntry<>(context, clazz, cacheKey, version);
    }
}
