package com.yy.bimodule.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Lists of strings kept in the chooser's preferences, oldest first. putString adds a value at the
 * end (moving it there if it is already kept) and keeps the last 10.
 */
public class PrefsUtils {
    private static final int MAX = 10;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bimodule_music", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        ArrayList<String> list = getStringList(context, key);
        list.remove(value);
        list.add(value);
        while (list.size() > MAX) {
            list.remove(0);
        }
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public static ArrayList<String> getStringList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
