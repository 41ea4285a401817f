/*
 * Registers the material edit activity route with one extra.
 */
package com.alibaba.android.arouter.routes;

import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "material", with their string (8) extras.
 */
public class ARouter$$Group$$material implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // bi_id is a string here, as in the app group's /app/domake, but this path opens the
        // com.ai.fly.biz.material.edit class.
        Map<String, Integer> edit = new HashMap<>();
        edit.put("bi_id", 8);
        atlas.put("/material/edit", RouteMeta.build(RouteType.ACTIVITY, MaterialEditActivity.class,
                "/material/edit", "material", edit, -1, Integer.MIN_VALUE));
    }
}
