/*
 * Registers the local video activity route with the type code of each extra it accepts.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "LocalVideo", with their string (8), long (4) and int (3) extras.
 */
public class ARouter$$Group$$LocalVideo implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // These are extra names mapped to type codes as listed for the moment group: hashTag comes
        // as a long and tab as an int, while musicTagId stays a string.
        Map<String, Integer> local = new HashMap<>();
        local.put("musicTagId", 8);
        local.put("hashTag", 4);
        local.put("source_from", 8);
        local.put("tab", 3);
        atlas.put("/LocalVideo/Activity", RouteMeta.build(RouteType.ACTIVITY, VideoLocalActivity.class,
                "/localvideo/activity", "localvideo", local, -1, Integer.MIN_VALUE));
    }
}
