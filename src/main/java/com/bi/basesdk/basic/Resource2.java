package com.bi.basesdk.basic;

/** A loaded value with the state of its load (one of the STATUS_ constants). */
public class Resource2<T> {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;

    public final int status;
    public final T data;

    public Resource2(int status, T data) {
        this.status = status;
        this.data = data;
    }
}
