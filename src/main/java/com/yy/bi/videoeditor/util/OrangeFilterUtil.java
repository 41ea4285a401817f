package com.yy.bi.videoeditor.util;

import android.content.Context;

import com.orangefilter.OrangeFilter;
import com.yy.bi.videoeditor.VELog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers for the parameters handed to OrangeFilter effects.
 */
public class OrangeFilterUtil {

    /** The version of the effect engine that renders the templates. */
    public static String getSdkVersion(Context context) {
        return OrangeFilter.getVersion();
    }

    /**
     * The JSON object origin (an empty object when origin is empty or no object) with each key set
     * to the value at the same index; keys without a value are left out.
     */
    public static String replaceKeyValues(String origin, List<String> keys, List<String> values) {
        JSONObject json;
        try {
            json = origin == null || origin.isEmpty() ? new JSONObject() : new JSONObject(origin);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        int count = Math.min(keys == null ? 0 : keys.size(), values == null ? 0 : values.size());
        for (int i = 0; i < count; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                VELog.errorWithCause("OrangeFilterUtil", e, "replaceKeyValues %s", keys.get(i));
            }
        }
        return json.toString();
    }
}
