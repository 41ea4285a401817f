/*
 * Callbacks that report whether an attempt to cache a video succeeded or failed.
 */
package com.dorvarex.callme.framework.exo;

public interface IVideoCacheListener {
    /**
     * 缓存完成或者缓存已存在调用
     */
    public void cacheComplete();

    /**
     * 缓存失败时调用
     */
    public void cacheError();
}
