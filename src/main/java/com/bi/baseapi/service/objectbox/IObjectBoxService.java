package com.bi.baseapi.service.objectbox;

import com.bi.baseapi.service.IStatefulService;

import io.objectbox.Box;

public abstract class IObjectBoxService extends IStatefulService {

    public abstract void addChangeListener(ObjectBoxChangeListener listener);

    public abstract String getDbDirectory();

    /**
     * RuntimeException is unchecked, so this throws clause does not force callers to handle it.
     */
    public abstract  <T> Box<T> getBox(Class<T> objectClass) throws RuntimeException ;


    public abstract  <T> Box<T> getBoxByName(String boxName, Class<T> objectClass) throws RuntimeException ;

}
