package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of com.duowan.minivideo's template screens (localeditor), as ARouter's processor
 * writes them; ARouter finds this class by scanning the app for the package com.alibaba.android.arouter.routes.
 */
public class ARouter$$Root$$localeditor implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
    }
}
