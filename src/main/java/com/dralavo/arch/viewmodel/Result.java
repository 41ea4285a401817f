/*
 * CancelableCall fills value on success or error on failure, leaving the other null.
 */
package com.dralavo.arch.viewmodel;

public class Result<T> {

    public final T value;

    public final Throwable error;

    public Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
