package com.duowan.minivideo.data.statistic;

import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics events whose values are sent as key1, key2, ... in order.
 */
public final class StatisticReporter {
    private StatisticReporter() {
    }

    public static void report(String eventId, String label, String... values) {
        Map<String, String> properties = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i++) {
            properties.put("key" + (i + 1), values[i]);
        }
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), eventId, label, properties);
    }

    /** Sends what is reported so far; events go out as they are reported, so none are left waiting. */
    public static void flush() {
    }

    /** An event with its label alone. */
    public static void reportEvent(String eventId, String label) {
        report(eventId, label);
    }

    /** The discover entry of the record home was tapped. */
    public static void reportDiscoverEntry() {
        report("20401", "discover_entry");
    }
}
