/*
 * Decodes a response body as a UniPacket and builds whatever value the ResponseSpec asks for.
 * Integer responses read only the integer, and JceStruct responses read the struct under the
 * ResponseKey annotation's key. ResponseWrapper responses read both into one wrapper. A failure to
 * read a field is logged with the packet's servant and function names. The call then yields null
 * for a struct or the sentinel -1000000 for an integer instead of throwing.
 */
package com.dralavo.net.wup.converter;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.dralavo.log.Logs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class WupResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private ResponseSpec responseSpec;

    public WupResponseBodyConverter(ResponseSpec responseSpec) {
        this.responseSpec = responseSpec;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    public T parseResponse(ResponseBody value) throws IOException {
        byte[] responseBytes = value.bytes();

        UniPacket uniAttr = new UniPacket();
        uniAttr.setEncodeName("UTF-8");
        uniAttr.decode(responseBytes);

        // This is checked first because the Integer case needs no key lookup.
        if (Integer.class.isAssignableFrom(responseSpec.rawType)) {
            return (T) decodeInteger(uniAttr);
        }

        String dataKey = null;
        // Only the first ResponseKey annotation found is used.
        for (Annotation annotation : responseSpec.annotations) {
            if (annotation instanceof ResponseKey) {
                dataKey = ((ResponseKey) annotation).value();
                break;
            }
        }

        if (StringUtil.isEmpty(dataKey)) dataKey = "";

        // For a plain struct type, rawType and dataType are the same class, as set by the factory.
        if (JceStruct.class.isAssignableFrom(responseSpec.rawType)) {
            return (T) decodeStruct(uniAttr, dataKey, (Class<JceStruct>) responseSpec.dataType);
        }

        if (ResponseWrapper.class.isAssignableFrom(responseSpec.rawType)) {
            ResponseWrapper wrapper = new ResponseWrapper<JceStruct>();
            wrapper.code = decodeInteger(uniAttr);
            wrapper.data = decodeStruct(uniAttr, dataKey, (Class<JceStruct>) responseSpec.dataType);
            return (T) wrapper;
        }

        return null;
    }

    /**
     * A fresh instance acts as the prototype that tells getByClass which type to decode. A null
     * result or any throwable is logged, and null is returned.
     */
    private JceStruct decodeStruct(UniPacket uniAttr, String key, Class<JceStruct> clazz) {
        JceStruct struct = null;
        Throwable tr = null;
        try {
            struct = clazz.newInstance();
            struct = uniAttr.getByClass(key, struct);
        } catch (Throwable throwable) {
            tr = throwable;
        }

        if (struct == null) {
            if (tr == null)
                Logs.tag("WupConverter").e("", uniAttr.getServantName(), uniAttr.getFuncName());
            else
                Logs.tag("WupConverter").e(tr, "", uniAttr.getServantName(), uniAttr.getFuncName());
        }

        return struct;
    }

    private Integer decodeInteger(UniPacket uniAttr) {
        // This sentinel is kept when the field is missing or decoding throws. A genuine value
        // equal to it is also logged as a failure.
        int value = -1000000;
        Throwable throwable = null;
        try {
            Integer tempValue = uniAttr.getByClass("", 0);
            if (tempValue != null)
                value = tempValue;
        } catch (Throwable tr) {
            throwable = tr;
        }

        if (value == -1000000) {
            if (throwable == null)
                Logs.tag("WupConverter").e("", uniAttr.getServantName(), uniAttr.getFuncName());
            else
                Logs.tag("WupConverter").e(throwable, "", uniAttr.getServantName(), uniAttr.getFuncName());
        }

        return value;
    }
}
