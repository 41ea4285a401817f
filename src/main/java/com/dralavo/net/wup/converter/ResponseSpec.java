/*
 * Per-method input for WupResponseBodyConverter: rawType selects Integer, JceStruct or
 * ResponseWrapper decoding, and dataType is the struct class to instantiate.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.Annotation;

class ResponseSpec {
    public final Annotation[] annotations;
    public final Class<?> rawType;
    public final Class<?> dataType;

    public ResponseSpec(Annotation[] annotations, Class<?> rawType, Class<?> dataType) {
        this.annotations = annotations;
        this.rawType = rawType;
        this.dataType = dataType;
    }
}
