/*
 * Registers one activity route, the material category screen, with two extras.
 */
package com.alibaba.android.arouter.routes;

import com.ai.fly.material.home.category.MaterialCategoryActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "home", with their string (8) extras.
 */
public class ARouter$$Group$$home implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Both name and type are typed as strings, so even a numeric type value arrives as text.
        Map<String, Integer> category = new HashMap<>();
        category.put("name", 8);
        category.put("type", 8);
        atlas.put("/home/category", RouteMeta.build(RouteType.ACTIVITY, MaterialCategoryActivity.class,
                "/home/category", "home", category, -1, Integer.MIN_VALUE));
    }
}
