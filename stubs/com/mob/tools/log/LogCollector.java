// Stand-in for the Mob SDK's log sink (com.mob.tools.log.LogCollector).
package com.mob.tools.log;

public interface LogCollector {
    void log(String tag, int level, int realLevel, String text, String extra);
}
