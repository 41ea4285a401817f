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

    /** The device's group (experiment id) in the edit screen's effect, face and animation tests; 0 for none. */
    public int getFilterEffectTest() {
        return getExperimentId("FilterEffectTest");
    }

    public int getFaceEffectTest() {
        return getExperimentId("FaceEffectTest");
    }

    public int getAnimationEffectTest() {
        return getExperimentId("AnimationEffectTest");
    }

    private int getExperimentId(String typeName) {
        List<AbTestConfigResult.ConfigBean> config = getLocalConfig();
        if (config != null) {
            for (AbTestConfigResult.ConfigBean bean : config) {
                if (typeName.equals(bean.typeName)) {
                    return bean.expId;
                }
            }
        }
        return 0;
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
