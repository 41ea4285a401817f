/*
 * Converter factory that returns null for a zero-length response body and hands every other body
 * to the converter of the next factory in Retrofit's list.
 */
package com.bi.basesdk.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that turns an empty response body into null
 */
public class EmptyBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate =
                retrofit.nextResponseBodyConverter(EmptyBodyConverterFactory.this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                return convertBody(body);
            }

            public Object convertBody(ResponseBody body) throws IOException {
                // contentLength() is -1 when the length is unknown, so such bodies still reach the
                // delegate; only a declared length of zero yields null.
                if (body.contentLength() == 0) {
                    return null;
                }

                return delegate.convert(body);
            }
        };
    }
}
