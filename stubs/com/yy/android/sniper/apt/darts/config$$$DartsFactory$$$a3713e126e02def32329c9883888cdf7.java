// Stand-in for the YY "darts" factory that the annotation processor generates for the config module
// (from its @DartsRegister classes): registered type -> implementation, by name.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.Map;

public class config$$$DartsFactory$$$a3713e126e02def32329c9883888cdf7 implements DartsFactory {
    @Override
    public Map<String, String> getDartsMap() {
        Map<String, String> m = new HashMap<>();
        return m;
    }
}
