package com.duowan.basesdk.basic;

/**
 * The outcome of a load: its data, or the error that stopped it.
 */
public class Result<T> {
    public final T data;
    public final Throwable error;

    public Result(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}
