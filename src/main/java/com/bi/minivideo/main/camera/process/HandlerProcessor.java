/*
 * Adapts a processor of type h so that execute calls its a() method. The class is final and its
 * constructor is protected, so only this package can create one.
 */
package com.bi.minivideo.main.camera.process;

import com.zalsaza.api.process.h;

public final class HandlerProcessor extends ProcessorWrapper<h> {

    @Override
    public void execute() {
        processor.a();
    }

    protected HandlerProcessor(h processor) {
        super(processor);
    }
}
