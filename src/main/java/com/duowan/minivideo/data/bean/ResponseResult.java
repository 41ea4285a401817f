/*
 * Generic response envelope holding a code, a message and a typed result.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ResponseResult<T> implements Serializable {

    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        // Only code 0 counts as success; any other value, negative ones included, fails.
        return code == 0;
    }
}
