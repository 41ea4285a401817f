/*
 * Supplies IMusicStoreService as a fresh MusicStoreApiService on every create call.
 */
package com.bi.musicstore.music;

import com.dralavo.arch.ComponentFactory;

public class IMusicStoreService_Factory implements ComponentFactory<IMusicStoreService> {

    @Override
    public IMusicStoreService create() {
        return new MusicStoreApiService();
    }
}
