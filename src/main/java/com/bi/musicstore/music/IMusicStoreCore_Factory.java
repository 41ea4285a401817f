/*
 * Supplies IMusicStoreCore by constructing a new MusicStoreCoreImpl on each create call.
 */
package com.bi.musicstore.music;

import com.bi.musicstore.music.core.MusicStoreCoreImpl;
import com.dralavo.arch.ComponentFactory;

public class IMusicStoreCore_Factory implements ComponentFactory<IMusicStoreCore> {
    @Override
    public IMusicStoreCore create() {
        return new MusicStoreCoreImpl();
    }
}
