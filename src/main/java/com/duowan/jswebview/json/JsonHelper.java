package com.duowan.jswebview.json;

/**
 * JSON text of a value, for handing to a page.
 */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static String toJsonString(Object value) {
        return JsonUtil.toJson(value);
    }
}
