package com.dralavo.common;

import retrofit2.Retrofit;

/**
 * Registered through AppIdentityHolder.setCallback. The holder forwards its getters here.
 */
public interface AppIdentityCallback {

    /**
     * 返回当前app自身只读的一些信息
     *
     * @return 应用信息
     */
    AppIdentity getAppIdentity();

    /**
     * 获取通用的retrofit，用于程序逻辑中发送http的请求。
     *
     * @return retrofit
     */
    Retrofit getRetrofit();
}
