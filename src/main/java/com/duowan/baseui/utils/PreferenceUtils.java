package com.duowan.baseui.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Values kept in the app's default preferences.
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** The value kept under key, or defValue when there is none. */
    public static Object getValue(Context context, String key, Object defValue) {
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        Object value = all.get(key);
        return value == null ? defValue : value;
    }
}
