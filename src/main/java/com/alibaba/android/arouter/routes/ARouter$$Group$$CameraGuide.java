/*
 * Registers the camera guide activity route, which declares no extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bi.minivideo.main.GuideCameraActivity;

import java.util.Map;

/**
 * Routes of the group "CameraGuide": the permission guide before a template's camera.
 */
public class ARouter$$Group$$CameraGuide implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Lookup goes by this map key, which keeps its mixed case; the path and group stored in
        // the meta are lowercase.
        atlas.put("/CameraGuide/Activity", RouteMeta.build(RouteType.ACTIVITY, GuideCameraActivity.class,
                "/cameraguide/activity", "cameraguide", null, -1, Integer.MIN_VALUE));
    }
}
