/*
 * Component factory whose create() builds a new TmpBgCollectionRepositoryImpl on every call.
 */
package com.dralavo.templatemaker.collection;

import com.dralavo.arch.ComponentFactory;

public class ITmpBgCollectionRepository_Factory implements ComponentFactory<ITmpBgCollectionRepository> {

    @Override
    public ITmpBgCollectionRepository create() {
        return new TmpBgCollectionRepositoryImpl();
    }
}
