/*
 * Component factory whose create() builds a new DownloadServiceImpl on every call.
 */
package com.dralavo.templatemaker.download;

import com.dralavo.arch.ComponentFactory;

public class ComponentDownloadService_Factory implements ComponentFactory<ComponentDownloadService> {

    @Override
    public ComponentDownloadService create() {
        return new DownloadServiceImpl();
    }
}
