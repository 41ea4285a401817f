package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

public interface RequestInterceptor {
    /**
     * 拦截处理 JceStruct 请求参数
     *
     * @param serviceName 请求 servant 名
     * @param funcName    请求 servant 方法名
     * @param param       请求参数
     */
    void proceed(String serviceName, String funcName, JceStruct param);
}
