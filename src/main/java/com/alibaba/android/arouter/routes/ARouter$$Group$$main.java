/*
 * Registers the main activity route with one extra.
 */
package com.alibaba.android.arouter.routes;

import com.ai.fly.biz.main.MainActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "main", with their string (8) extras.
 */
public class ARouter$$Group$$main implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // ext_target_tab is typed as a string, not an int, so the chosen tab reaches the main
        // screen as text.
        Map<String, Integer> main = new HashMap<>();
        main.put("ext_target_tab", 8);
        atlas.put("/main/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class,
                "/main/main", "main", main, -1, Integer.MIN_VALUE));
    }
}
