package com.duowan.minivideo.abtestconfig;

import com.duowan.basesdk.pref.CommonPref;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The AB-test experiments this device is in, as the server last sent them, kept in the
 * preferences for starts without network.
 */
public final class AbTestManager {
    public static final AbTestManager instance = new AbTestManager();
    private static final String KEY = "ab_test_config";

    private AbTestManager() {
    }

    public void saveConfig(List<AbTestConfigResult.ConfigBean> config) {
        CommonPref.instance().putString(KEY, new Gson().toJson(config));
    }

    /** Null when nothing was saved. */
    public List<AbTestConfigResult.ConfigBean> getLocalConfig() {
        String json = CommonPref.instance().getString(KEY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<AbTestConfigResult.ConfigBean>>() {
        }.getType());
    }
}
