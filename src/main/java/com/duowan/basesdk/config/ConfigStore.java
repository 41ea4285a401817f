package com.duowan.basesdk.config;

import com.duowan.config.soda.SodaConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.log.MLog;

/** Typed reads of the app's remote config values (SodaConfig), each value kept there as JSON. */
public enum ConfigStore {
    INSTANCE;

    private final Gson gson = new Gson();

    /** The value of the key parsed as the token's type, or null when it is absent or unreadable. */
    public <T> T getObject(String key, TypeToken<T> type) {
        String json = SodaConfig.getInstance().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            MLog.error("ConfigStore", "bad value of " + key, e);
            return null;
        }
    }
}
