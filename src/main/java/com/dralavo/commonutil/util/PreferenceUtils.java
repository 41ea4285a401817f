/*
 * Every read and write goes to the default SharedPreferences of RuntimeContext's application
 * context, fetched again on each call. The resource-id overloads first turn the id into its string
 * with key and then call the string-key overload, so both forms reach the same entry. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.dralavo.commonutil.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Reads and writes the application's default shared preferences. A key is given as a string or
 * as the id of a string resource that holds it.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeContext.getApplicationContext());
    }

    private static String key(@StringRes int keyId) {
        // Ids are resolved with getContext, not the application context that prefs uses; an
        // unknown id throws Resources.NotFoundException.
        return RuntimeContext.getContext().getString(keyId);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(@StringRes int keyId, String defValue) {
        return getString(key(keyId), defValue);
    }

    public static String getString(@StringRes int keyId) {
        // Gives null when the key is absent.
        return getString(key(keyId), null);
    }

    public static void putString(String key, String value) {
        // apply returns before the disk write finishes, but a later read in this process already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(@StringRes int keyId, String value) {
        putString(key(keyId), value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // As with SharedPreferences, reading a key that was stored with another type throws
        // ClassCastException.
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(@StringRes int keyId, boolean defValue) {
        return getBoolean(key(keyId), defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(@StringRes int keyId, boolean value) {
        putBoolean(key(keyId), value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(@StringRes int keyId, int defValue) {
        return getInt(key(keyId), defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(@StringRes int keyId, int value) {
        putInt(key(keyId), value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
