/*
 * Per-method input for WupRequestBodyConverter: the factory's default servant name and nullable
 * interceptor, used where annotations give none, plus the method annotations themselves.
 */
package com.dralavo.net.wup.converter;

import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;

class RequestSpec {
    public final String serviceName;
    public final @Nullable RequestInterceptor interceptor;
    public final Annotation[] annotations;

    public RequestSpec(String serviceName, @Nullable RequestInterceptor interceptor, Annotation[] annotations) {
        this.serviceName = serviceName;
        this.interceptor = interceptor;
        this.annotations = annotations;
    }
}
