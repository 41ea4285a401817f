/*
 * Registers one activity route with no extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;

import java.util.Map;

/**
 * Routes of the group "PICTURETAKER": com.duowan.minivideo's picture taker.
 */
public class ARouter$$Group$$PICTURETAKER implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key, path and group all keep the upper-case name the minivideosetting root uses, and map
        // keys are case-sensitive, so callers must ask for this exact path.
        atlas.put("/PICTURETAKER/Activity", RouteMeta.build(RouteType.ACTIVITY, PictureTakerActivity.class,
                "/PICTURETAKER/Activity", "PICTURETAKER", null, -1, Integer.MIN_VALUE));
    }
}
