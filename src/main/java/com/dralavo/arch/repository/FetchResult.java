/*
 * Pairs a value or an error with its DataFrom; DataRepository sets exactly one of them and leaves
 * the other null.
 */
package com.dralavo.arch.repository;

public class FetchResult<T> {

    public final DataFrom from;

    /**
     * 返回数据对象
     */
    public final T data;

    /**
     * 数据对象，或异常，只能二选一，一般会使用data当成job是否成功的判断标准。
     */
    public final Throwable error;

    public FetchResult(DataFrom from, T data, Throwable error) {
        this.from = from;
        this.data = data;
        this.error = error;
    }
}
