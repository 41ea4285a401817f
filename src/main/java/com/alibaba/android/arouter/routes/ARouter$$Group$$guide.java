/*
 * Registers one activity route with no extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bi.minivideo.main.GuideRecordActivity;

import java.util.Map;

/**
 * Routes of the group "guide": the permission guide before recording.
 */
public class ARouter$$Group$$guide implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key, path and group are all lowercase and match the "guide" name the minivideo root
        // registers, so a call must use "/guide/activity" in that case.
        atlas.put("/guide/activity", RouteMeta.build(RouteType.ACTIVITY, GuideRecordActivity.class,
                "/guide/activity", "guide", null, -1, Integer.MIN_VALUE));
    }
}
