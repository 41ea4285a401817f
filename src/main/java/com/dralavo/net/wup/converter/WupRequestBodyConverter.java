/*
 * Encodes a JceStruct request argument into a version-3 UniPacket body. Each call reads the
 * ServiceName, FuncName, RequestKey and RequestInterceptorClass annotations and falls back to the
 * RequestSpec defaults. The chosen interceptor may then modify the struct, which is stored under
 * the request key before the packet is encoded. Request ids and interceptor instances are static,
 * so every converter in the process shares them.
 */
package com.dralavo.net.wup.converter;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class WupRequestBodyConverter implements Converter<JceStruct, RequestBody> {

    /**
     * A single counter is shared across all services, so the first request gets id 1, the next 2,
     * and so on.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(1);
    private static final MediaType multipartMediaType = MediaType.parse("multipart/form-data");
    /**
     * Holds one interceptor instance per class, created lazily and reused by all converters.
     */
    private static Map<Class<? extends RequestInterceptor>, RequestInterceptor> interceptorCache = Collections.synchronizedMap(new HashMap<Class<? extends RequestInterceptor>, RequestInterceptor>());

    private RequestSpec spec;

    public WupRequestBodyConverter(RequestSpec spec) {
        this.spec = spec;
    }

    @Override
    public RequestBody convert(JceStruct value) throws IOException {

        String serviceName = null;
        String funcName = null;
        String funcRequestKey = null;
        RequestInterceptor interceptor = null;

        Class<? extends RequestInterceptor> interceptorClazz = null;
        for (Annotation annotation : spec.annotations) {
            if (annotation instanceof ServiceName) {
                serviceName = ((ServiceName) annotation).value();
            } else if (annotation instanceof FuncName) {
                funcName = ((FuncName) annotation).value();
            } else if (annotation instanceof RequestKey) {
                funcRequestKey = ((RequestKey) annotation).value();
            } else if (annotation instanceof RequestInterceptorClass) {
                interceptorClazz = ((RequestInterceptorClass) annotation).value();
            }
        }

        if (StringUtil.isEmpty(serviceName)) {
            serviceName = spec.serviceName;
        }

        // Unlike the servant name, the function name has no default, so a method without FuncName
        // fails at conversion time.
        if (StringUtil.isEmpty(funcName)) {
            throw new IllegalArgumentException("wup function name invalid");
        }

        if (StringUtil.isEmpty(funcRequestKey)) {
            funcRequestKey = "tReq";
        }

        // A method-level interceptor class replaces the factory default rather than running in
        // addition to it.
        if (interceptorClazz != null) {
            interceptor = obtainInterceptor(interceptorClazz);
        } else {
            interceptor = spec.interceptor;
        }

        // The interceptor runs before packing, so any change it makes to the struct is what gets
        // encoded.
        if (interceptor != null) {
            interceptor.proceed(serviceName, funcName, value);
        }

        UniPacket packet = new UniPacket();
        packet.useVersion3();
        packet.setRequestId(requestIdCounter.getAndIncrement());
        packet.setEncodeName("UTF-8");
        packet.setServantName(serviceName);
        packet.setFuncName(funcName);
        packet.put(funcRequestKey, value);

        byte[] reqBody = packet.encode();
        return RequestBody.create(multipartMediaType, reqBody);
    }

    private RequestInterceptor obtainInterceptor(Class<? extends RequestInterceptor> clazz) {
        RequestInterceptor interceptor = null;
        try {
            interceptor = interceptorCache.get(clazz);
            if (interceptor == null) {
                // Checked again under the synchronized map's own lock, so concurrent first calls
                // create only one instance per class.
                synchronized (interceptorCache) {
                    interceptor = interceptorCache.get(clazz);
                    if (interceptor == null) {
                        interceptor = clazz.newInstance();
                        interceptorCache.put(clazz, interceptor);
                    }
                }
            }
        } catch (Exception e) {
            // Instantiation needs an accessible no-arg constructor; on failure the request
            // proceeds with no interceptor at all.
            return null;
        }

        return interceptor;
    }
}
