package com.bi.baseapi.service.objectbox;

import io.objectbox.BoxStore;

/**
 * 所有 ObjectBoxService的通知
 */
public interface ObjectBoxChangeListener {
    /**
     * DB更新了
     *
     * @param boxStore
     * @param boxPrefix
     */
    public void onNewBoxStore(BoxStore boxStore, String boxPrefix);
}
