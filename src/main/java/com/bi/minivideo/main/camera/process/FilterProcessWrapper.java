/*
 * Adapts a processor of type i to ProcessorWrapper. execute calls its c() method, and wrap returns
 * the adapter typed as the base class.
 */
package com.bi.minivideo.main.camera.process;

import com.zalsaza.api.process.i;

public class FilterProcessWrapper extends ProcessorWrapper<i> {
    public FilterProcessWrapper(i processor) {
        super(processor);
    }

    @Override
    public void execute() {
        processor.c();
    }

    public static ProcessorWrapper wrap(i processor) {
        return new FilterProcessWrapper(processor);
    }
}
