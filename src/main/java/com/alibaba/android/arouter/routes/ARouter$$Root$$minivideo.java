package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the com.bi.minivideo record module's @Route screens, as ARouter's processor
 * writes them; ARouter finds this class by scanning the app for the package com.alibaba.android.arouter.routes.
 */
public class ARouter$$Root$$minivideo implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("Record", ARouter$$Group$$Record.class);
        routes.put("LocalVideo", ARouter$$Group$$LocalVideo.class);
        routes.put("guide", ARouter$$Group$$guide.class);
        routes.put("CameraGuide", ARouter$$Group$$CameraGuide.class);
    }
}
