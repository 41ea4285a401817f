/*
 * Maps the two upper-case group names to their group classes, so a path in either group resolves
 * through the matching class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of com.duowan.minivideo's settings screens (feedback, picture taker).
 */
public class ARouter$$Root$$minivideosetting implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("SUGGEST", ARouter$$Group$$SUGGEST.class);
        routes.put("PICTURETAKER", ARouter$$Group$$PICTURETAKER.class);
    }
}
