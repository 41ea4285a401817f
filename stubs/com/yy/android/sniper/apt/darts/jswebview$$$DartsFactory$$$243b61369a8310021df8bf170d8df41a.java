// Stand-in for the YY "darts" factory that the annotation processor generates for the jswebview module
// (from its @DartsRegister classes): registered type -> implementation, by name.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.Map;

public class jswebview$$$DartsFactory$$$243b61369a8310021df8bf170d8df41a implements DartsFactory {
    @Override
    public Map<String, String> getDartsMap() {
        Map<String, String> m = new HashMap<>();
        return m;
    }
}
