package com.ai.fly.base.bean;

/**
 * PHP (JSON) response carrying its payload under "data".
 */
public class RestResponse<T> extends BasicRestResponse {
    public T data;
}
