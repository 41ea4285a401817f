// Stand-in for the YY "darts" factory that the annotation processor generates for the share module
// (from its @DartsRegister classes): registered type -> implementation, by name.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.Map;

public class share$$$DartsFactory$$$008a801d88b36b83197a145d05494c81 implements DartsFactory {
    @Override
    public Map<String, String> getDartsMap() {
        Map<String, String> m = new HashMap<>();
        m.put("com.duowan.baseapi.share.IShareCore", "com.duowan.share.ShareCoreImpl");
        return m;
    }
}
