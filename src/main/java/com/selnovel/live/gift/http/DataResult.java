/*
 * Generic response envelope holding a result code, a message and a typed payload; toString prints
 * all three and wraps the message in quotes.
 */
package com.selnovel.live.gift.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class DataResult<T> {

    public int code;

    public String message;

    public T data;


    @Override
    public String toString() {
        return "DataResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
