// Stand-in for the Mob SDK's log router (com.mob.tools.log.NLog): one collector per SDK name.
package com.mob.tools.log;

import java.util.HashMap;
import java.util.Map;

public class NLog {
    private static final Map<String, LogCollector> COLLECTORS = new HashMap<>();

    public static synchronized void setCollector(String sdk, LogCollector collector) {
        COLLECTORS.put(sdk, collector);
    }
}
