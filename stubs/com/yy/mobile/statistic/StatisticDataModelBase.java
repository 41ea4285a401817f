// Stand-in for the YY mobile framework's statistics (com.yy.mobile.statistic): one model of statistic
// data, with the values gathered for it.
package com.yy.mobile.statistic;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticDataModelBase {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
