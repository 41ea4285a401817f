package com.duowan.config.soda;

import com.duowan.minivideo.data.http.CommonConfigParams;
import com.duowan.minivideo.data.http.EditEntranceRepository;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's remote config: values by key, kept in the preferences between runs. refresh() asks the
 * common-config server for every key the app has read or observed, and each changed key is
 * announced to its observers.
 */
public class SodaConfig {
    private static final String TAG = "SodaConfig";
    private static final String PREF_KEY = "soda_remote_config";
    private static SodaConfig instance;

    private final Gson gson = new Gson();
    private final Subject<String> changes = PublishSubject.<String>create().toSerialized();
    private final Set<String> keys = new ConcurrentSkipListSet<>();
    private JsonObject values;

    private SodaConfig() {
        String saved = CommonPref.instance().getString(PREF_KEY);
        values = saved == null || saved.isEmpty() ? new JsonObject() : JsonParser.parseString(saved).getAsJsonObject();
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new SodaConfig();
        }
    }

    public static SodaConfig getInstance() {
        init();
        return instance;
    }

    /** Emits the key each time its value changes. */
    public Observable<String> observe(String key) {
        keys.add(key);
        return changes.filter(key::equals);
    }

    private synchronized JsonElement value(String key) {
        keys.add(key);
        JsonElement e = values.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public String getString(String key, String def) {
        JsonElement e = value(key);
        return e == null ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean getBoolean(String key, boolean def) {
        String s = getString(key, null);
        return s == null ? def : Boolean.parseBoolean(s.trim()) || "1".equals(s.trim());
    }

    public int getInt(String key, int def) {
        String s = getString(key, null);
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value parsed as the given type (from JSON, or JSON text), or null. */
    public <T> T get(String key, Class<T> type) {
        JsonElement e = value(key);
        if (e == null) {
            return null;
        }
        try {
            return e.isJsonPrimitive() ? gson.fromJson(e.getAsString(), type) : gson.fromJson(e, type);
        } catch (RuntimeException ex) {
            MLog.error(TAG, "bad value of " + key, ex);
            return null;
        }
    }

    /** The value parsed as the given generic type (from JSON, or JSON text), or null. */
    public <T> T getObject(String key, TypeToken<T> type) {
        JsonElement e = value(key);
        if (e == null) {
            return null;
        }
        try {
            return e.isJsonPrimitive() ? gson.fromJson(e.getAsString(), type.getType()) : gson.fromJson(e, type.getType());
        } catch (RuntimeException ex) {
            MLog.error(TAG, "bad value of " + key, ex);
            return null;
        }
    }

    /** Asks the server for the known keys and applies what it sends. */
    public void refresh() {
        CommonConfigParams params = new CommonConfigParams();
        params.keys.addAll(keys);
        EditEntranceRepository.instance().getCommonConfig("isodaand", "", gson.toJson(params))
                .subscribeOn(Schedulers.io())
                .subscribe(root -> {
                    if (root != null && root.data != null && root.data.code == 0 && root.data.configs != null) {
                        update(root.data.configs);
                    }
                }, t -> MLog.error(TAG, "refresh failed", t));
    }

    /** Takes the new values, saves them and announces each key whose value changed. */
    public void update(JsonObject newValues) {
        Set<String> changed = new java.util.HashSet<>();
        synchronized (this) {
            for (Map.Entry<String, JsonElement> e : newValues.entrySet()) {
                if (!e.getValue().equals(values.get(e.getKey()))) {
                    values.add(e.getKey(), e.getValue());
                    changed.add(e.getKey());
                }
            }
            CommonPref.instance().putString(PREF_KEY, values.toString());
        }
        for (String key : changed) {
            changes.onNext(key);
        }
    }
}
