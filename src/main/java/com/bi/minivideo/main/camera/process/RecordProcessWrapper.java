/*
 * Adapts a processor of type n to ProcessorWrapper. execute calls its b() method, and wrap returns
 * the adapter typed as the base class.
 */
package com.bi.minivideo.main.camera.process;

import com.zalsaza.api.process.n;

public class RecordProcessWrapper extends ProcessorWrapper<n> {
    public RecordProcessWrapper(n processor) {
        super(processor);
    }

    @Override
    public void execute() {
        processor.b();
    }

    public static ProcessorWrapper wrap(n processor) {
        return new RecordProcessWrapper(processor);
    }

}
