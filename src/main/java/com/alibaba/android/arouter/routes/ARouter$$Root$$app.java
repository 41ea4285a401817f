package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of com.ai.fly's @Route screens, as ARouter's processor writes them; ARouter
 * finds this class by scanning the app for the package com.alibaba.android.arouter.routes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("home", ARouter$$Group$$home.class);
        routes.put("main", ARouter$$Group$$main.class);
        routes.put("material", ARouter$$Group$$material.class);
        routes.put("moment", ARouter$$Group$$moment.class);
        routes.put("user", ARouter$$Group$$user.class);
    }
}
