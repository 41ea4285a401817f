// Stand-in for the YY mobile framework's typed preference store (com.yy.mobile.util.pref.CompatPref):
// one SharedPreferences file, "CompatPref", holding booleans, ints, longs, floats and strings.
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class CompatPref {
    private static CompatPref sInstance;

    public static synchronized CompatPref instance() {
        if (sInstance == null) {
            sInstance = new CompatPref();
        }
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        Context c = context != null ? context : BasicConfig.getInstance().getAppContext();
        return c.getSharedPreferences("CompatPref", Context.MODE_PRIVATE);
    }

    /** The stored value of the default's type, or the default when there is none. */
    public Object get(Context context, String key, Object def) {
        SharedPreferences p = prefs(context);
        if (!p.contains(key)) {
            return def;
        }
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        if (def instanceof Float) return p.getFloat(key, (Float) def);
        return p.getString(key, def == null ? null : def.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = prefs(null).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }
}
