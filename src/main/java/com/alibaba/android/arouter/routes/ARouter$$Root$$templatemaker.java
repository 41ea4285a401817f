/*
 * Maps the group name "template" to ARouter$$Group$$template, so its single route resolves through
 * that class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the template maker module (com.dralavo.templatemaker).
 */
public class ARouter$$Root$$templatemaker implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("template", ARouter$$Group$$template.class);
    }
}
