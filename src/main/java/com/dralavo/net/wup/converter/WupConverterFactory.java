/*
 * Retrofit converter factory that encodes JceStruct request bodies as UniPacket bytes. It decodes
 * response bodies into an Integer, a JceStruct or a ResponseWrapper of a JceStruct. The default
 * servant name and optional interceptor go to each request converter in a RequestSpec, together
 * with the method annotations. Response converters get a ResponseSpec built from the annotations,
 * the raw type and the data type. Returning null for any other type lets Retrofit try the next
 * registered factory.
 */
package com.dralavo.net.wup.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.taf.jce.JceStruct;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class WupConverterFactory extends Converter.Factory {

    private final String defaultServiceName;
    private final RequestInterceptor defaultInterceptor;

    public static WupConverterFactory create(@NonNull String defaultServiceName, @Nullable RequestInterceptor defaultInterceptor) {
        // This name is the fallback servant for any method without a ServiceName annotation, so
        // null is rejected up front.
        if (defaultServiceName == null) throw new NullPointerException("defaultServiceName == null");
        return new WupConverterFactory(defaultServiceName, defaultInterceptor);
    }

    private WupConverterFactory(final String defaultServiceName, final RequestInterceptor defaultInterceptor) {
        this.defaultServiceName = defaultServiceName;
        this.defaultInterceptor = defaultInterceptor;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only a concrete class can be tested against JceStruct, so generic parameter types such
        // as List<X> are declined.
        if (!(type instanceof Class<?>)) return null;
        if (!JceStruct.class.isAssignableFrom((Class<?>) type)) return null;

        return new WupRequestBodyConverter(new RequestSpec(defaultServiceName, defaultInterceptor, methodAnnotations));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A plain Integer or JceStruct class serves as both the raw type and the data type.
        if (type instanceof Class<?>) {
            if (!Integer.class.isAssignableFrom((Class<?>) type) && !JceStruct.class.isAssignableFrom((Class<?>) type)) {
                return null;
            }

            ResponseSpec responseSpec = new ResponseSpec(annotations, (Class<?>) type, (Class<?>) type);
            return new WupResponseBodyConverter(responseSpec);
        }

        // For example, ResponseWrapper<MyStruct> gives rawType ResponseWrapper and dataType
        // MyStruct. Wildcard or nested type arguments are not Class instances, so they fall
        // through to null.
        if (type instanceof ParameterizedType) {
            Class<?> rawType = getRawType(type);
            Type dataType = getParameterUpperBound(0, (ParameterizedType) type);
            if (dataType instanceof Class<?>) {
                if (ResponseWrapper.class.isAssignableFrom(rawType) && JceStruct.class.isAssignableFrom((Class<?>) dataType)) {
                    ResponseSpec responseSpec = new ResponseSpec(annotations, (Class<?>) rawType, (Class<?>) dataType);
                    return new WupResponseBodyConverter(responseSpec);
                }
            }
        }

        return null;
    }
}
