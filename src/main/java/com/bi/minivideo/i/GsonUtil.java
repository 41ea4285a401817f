/*
 * Thin wrappers over the shared Gson instance from JsonUtil. The Class-based fromJson catches
 * JsonSyntaxException, logs it and returns null. The Type-based overload lets that exception reach
 * the caller.
 */
package com.bi.minivideo.i;

import com.bi.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;

public class GsonUtil {

    public static final Gson gson = JsonUtil.gson;

    public static String toJson(Object object) {
        return toJson(gson, object);
    }


    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(gson, json, classOfT);
    }

    /**
     * Use this overload for generic targets such as a List of items; unlike the Class version,
     * malformed JSON throws here.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * A syntax error is logged and turned into null, so callers must check the result for null.
     */
    private static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            MLog.error("GsonUtil", e);
            return null;
        }
    }


}
