// Stand-in for the YY mobile framework's app-wide preference store (com.yy.mobile.util.pref.CommonPref):
// one SharedPreferences file, "CommonPref", which the app's other pref classes share.
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class CommonPref {
    private static CommonPref sInstance;
    private final SharedPreferences prefs;

    protected CommonPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized CommonPref instance() {
        if (sInstance == null) {
            sInstance = new CommonPref(BasicConfig.getInstance().getAppContext()
                    .getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
        }
        return sInstance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
