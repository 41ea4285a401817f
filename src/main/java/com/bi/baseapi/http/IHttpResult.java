package com.bi.baseapi.http;

/**
 * http 请求返回结果
 */
public interface IHttpResult {

    /**
     * 获取错误码
     */
    int getCode();

    /**
     * 获取错误信息
     */
    String getMsg();
}
