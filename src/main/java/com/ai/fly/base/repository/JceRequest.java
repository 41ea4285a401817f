/*
 * Field interceptor that always targets the field named "tId" and supplies, as its default value,
 * a payload that the subclass builds anew on each getPayload call.
 */
package com.ai.fly.base.repository;

import com.duowan.taf.jce.JceStruct;
import com.dralavo.net.wup.converter.DefaultFieldInterceptor;

/**
 * 用于动态的注入Jce请求中的tId字段
 */
public abstract class JceRequest<T extends JceStruct> extends DefaultFieldInterceptor {
    @Override
    public final String getFieldName() {
        return "tId";
    }

    @Override
    public Object createDefaultValue() {
        return getPayload();
    }

    public final T getPayload() {
        return createPayload();
    }

    protected abstract T createPayload();
}
