/*
 * Supplies the key under which an object is stored in a cache.
 */
package com.bi.baseapi.user;

public interface ICacheableBridge {

    String getCacheKey();
}
