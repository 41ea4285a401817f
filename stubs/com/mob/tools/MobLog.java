// Stand-in for the Mob SDK's logger (com.mob.tools.MobLog).
package com.mob.tools;

import com.mob.tools.log.NLog;

public class MobLog extends NLog {
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }
}
