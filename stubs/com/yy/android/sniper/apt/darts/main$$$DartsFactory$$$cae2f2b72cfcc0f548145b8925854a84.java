// Stand-in for the YY "darts" factory that the annotation processor generates for the main module
// (from its @DartsRegister classes): registered type -> implementation, by name.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.HashMap;
import java.util.Map;

public class main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84 implements DartsFactory {
    @Override
    public Map<String, String> getDartsMap() {
        Map<String, String> m = new HashMap<>();
        m.put("com.duowan.minivideo.setting.SuggestClassifyProvider", "com.duowan.minivideo.business.coreimpl.user.SuggestImpl");
        m.put("com.duowan.minivideo.data.core.IFavoriteVideoCore", "com.duowan.minivideo.data.core.FavoriteVideoCoreImpl");
        m.put("com.duowan.baseapi.shenqu.IShenquCore", "com.duowan.minivideo.data.core.ShenquCoreImpl");
        m.put("com.duowan.minivideo.data.core.ICameraCore", "com.duowan.minivideo.main.home.core.CameraCoreImpl");
        m.put("com.duowan.baseapi.startup.IStartupCore", "com.duowan.minivideo.StartupCore");
        return m;
    }
}
