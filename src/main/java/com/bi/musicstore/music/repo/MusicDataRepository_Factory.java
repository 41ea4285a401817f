/*
 * Lets the component registry build the repository, returning a new MusicDataRepositoryImpl on
 * each create call.
 */
package com.bi.musicstore.music.repo;

import com.dralavo.arch.ComponentFactory;

public class MusicDataRepository_Factory implements ComponentFactory<MusicDataRepository> {

    @Override
    public MusicDataRepository create() {
        return new MusicDataRepositoryImpl();
    }

}
