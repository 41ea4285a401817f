/*
 * Registers one activity route with no extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.setting.SuggestActivity;

import java.util.Map;

/**
 * Routes of the group "SUGGEST": com.duowan.minivideo's feedback screen.
 */
public class ARouter$$Group$$SUGGEST implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key, path and group all keep the upper-case name under which the minivideosetting root
        // registers this class, so a lookup must use that exact case.
        atlas.put("/SUGGEST/Activity", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class,
                "/SUGGEST/Activity", "SUGGEST", null, -1, Integer.MIN_VALUE));
    }
}
