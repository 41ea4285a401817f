/*
 * Same repository base, but each API it builds uses OkhttpClientMgr's client for key 7 instead of
 * the key 4 client.
 */
package com.bi.basesdk.http;

import com.yy.mobile.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

/**
 * 备用请求客户端.提供给BaseDataRepository继承使用
 * @param <T> api Type
 */
public abstract class SecondaryClientDataRepository<T> extends BaseDataRepository<T> {

    @Override
    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(7);
    }
}
