// Stand-in for the YY "darts" factory that the annotation processor generates for the basesdk module
// (from its @DartsRegister classes): registered type -> implementation, by name.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.Map;

public class basesdk$$$DartsFactory$$$b85a61a1911d0f21850d7992bc5153e8 implements DartsFactory {
    @Override
    public Map<String, String> getDartsMap() {
        Map<String, String> m = new HashMap<>();
        return m;
    }
}
