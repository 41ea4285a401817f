// Stand-in for the YY mobile framework's statistics (com.yy.mobile.statistic): a container of statistic
// data models, kept by name.
package com.yy.mobile.statistic;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseStatisticDataContainer {
    private final Map<String, StatisticDataModelBase> models = new LinkedHashMap<>();

    public StatisticDataModelBase getModel(String name) {
        StatisticDataModelBase model = models.get(name);
        if (model == null) {
            model = new StatisticDataModelBase();
            models.put(name, model);
        }
        return model;
    }
}
