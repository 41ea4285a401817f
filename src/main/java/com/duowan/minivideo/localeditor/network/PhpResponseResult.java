/*
 * Generic response envelope with a status code, a message and a typed payload; code 0 means
 * success.
 */
package com.duowan.minivideo.localeditor.network;

import java.io.Serializable;

/**
 * PHP返回response通用结构
 *
 */
public class PhpResponseResult<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

}
