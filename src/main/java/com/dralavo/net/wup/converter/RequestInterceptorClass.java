/*
 * Runtime annotation naming a RequestInterceptor class. WupRequestBodyConverter reads it from the
 * method annotations and runs a cached instance of that class.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestInterceptorClass {
    Class<? extends RequestInterceptor> value();
}
