package com.duowan.minivideo.main.camera.record.game;

import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses the record games once the AB-test config is known: the games offered are those of the
 * experiments this device is in (the saved config).
 */
public final class GameConfigLoader {
    private static volatile List<String> experiments = Collections.emptyList();

    private GameConfigLoader() {
    }

    public static void load() {
        List<String> names = new ArrayList<>();
        List<AbTestConfigResult.ConfigBean> config = AbTestManager.instance.getLocalConfig();
        if (config != null) {
            for (AbTestConfigResult.ConfigBean bean : config) {
                names.add(bean.typeName + ":" + bean.expName);
            }
        }
        experiments = names;
    }

    /** "type:experiment" of each experiment the games were chosen with. */
    public static List<String> getExperiments() {
        return experiments;
    }
}
