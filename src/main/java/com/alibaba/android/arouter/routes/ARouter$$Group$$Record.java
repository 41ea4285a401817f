/*
 * Registers the record activity route with the type codes of its nine extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bi.minivideo.main.camera.record.RecordActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "Record", with their string (8) and long (4) extras.
 */
public class ARouter$$Group$$Record implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Every extra is a string except hashTag and ext_push_id, which are longs; materialIds,
        // though plural, is a single string.
        Map<String, Integer> record = new HashMap<>();
        record.put("materialId", 8);
        record.put("materialType", 8);
        record.put("materialIds", 8);
        record.put("musicTagId", 8);
        record.put("musicTagLocalPath", 8);
        record.put("musicTagLocalName", 8);
        record.put("hashTag", 4);
        record.put("source_from", 8);
        record.put("ext_push_id", 4);
        // The key ends in a slash, so only that exact path matches; the meta's path and group are
        // lowercase.
        atlas.put("/Record/Activity/", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class,
                "/record/activity/", "record", record, -1, Integer.MIN_VALUE));
    }
}
