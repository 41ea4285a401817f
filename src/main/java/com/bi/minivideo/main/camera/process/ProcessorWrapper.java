/*
 * Common base holding one processor, fixed at construction; each subclass defines execute to drive
 * it.
 */
package com.bi.minivideo.main.camera.process;

public abstract class ProcessorWrapper<T> {

    protected final T processor;

    public ProcessorWrapper(T processor) {
        this.processor = processor;
    }

    public abstract void execute();
}
