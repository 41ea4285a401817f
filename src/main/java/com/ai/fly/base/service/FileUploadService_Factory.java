/*
 * Component factory that builds a new FileUploadServiceImpl on each create call.
 */
package com.ai.fly.base.service;

import com.dralavo.arch.ComponentFactory;

public class FileUploadService_Factory implements ComponentFactory<FileUploadService> {

    @Override
    public FileUploadService create() {
        return new FileUploadServiceImpl();
    }

}
