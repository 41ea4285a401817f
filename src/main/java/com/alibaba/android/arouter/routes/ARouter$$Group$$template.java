/*
 * Registers one activity route, to TmpBgCategoryActivity, with no declared extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dralavo.templatemaker.bgcategory.TmpBgCategoryActivity;

import java.util.Map;

/**
 * Routes of the group "template".
 */
public class ARouter$$Group$$template implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key, path and group are the same lowercase strings, and the group matches the name the
        // templatemaker root registers.
        atlas.put("/template/category", RouteMeta.build(RouteType.ACTIVITY, TmpBgCategoryActivity.class,
                "/template/category", "template", null, -1, Integer.MIN_VALUE));
    }
}
