// Stand-in for the YY mobile framework's preference helper (com.yy.mobile.util.pref.SharedPrefUtils):
// flags kept in the app's shared preference file, the key given as a string resource or as a string.
package com.yy.mobile.util.pref;

import com.yy.mobile.config.BasicConfig;

public final class SharedPrefUtils {
    private SharedPrefUtils() {
    }

    private static String key(int keyRes) {
        return BasicConfig.getInstance().getAppContext().getString(keyRes);
    }

    public static boolean getBoolean(int keyRes, boolean def) {
        return CommonPref.instance().getBoolean(key(keyRes), def);
    }

    public static void put(int keyRes, boolean value) {
        CommonPref.instance().putBoolean(key(keyRes), value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return CommonPref.instance().getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        CommonPref.instance().putBoolean(key, value);
    }
}
