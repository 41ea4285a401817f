/*
 * Fills one public field of the outgoing JceStruct, found by reflection through getFieldName, with
 * createDefaultValue, but only while that field is still null. Reflection failures are printed and
 * the request goes on unchanged.
 */
package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

import java.lang.reflect.Field;

public abstract class DefaultFieldInterceptor<T> implements RequestInterceptor {

    @Override
    public void proceed(String serviceName, String funcName, JceStruct param) {
        try {
            Field f = param.getClass().getField(getFieldName());
            if (f.get(param) == null) {
                f.set(param, createDefaultValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getFieldName();

    public abstract T createDefaultValue();
}
