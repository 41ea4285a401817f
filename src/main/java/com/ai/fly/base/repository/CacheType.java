package com.ai.fly.base.repository;

/**
 * Chooses the cache factory that CommonService.getCacheFactory returns: JSON (Gson, for PHP
 * responses) or WUP (JCE structs).
 */
public enum CacheType {
    JSON,
    WUP
}
