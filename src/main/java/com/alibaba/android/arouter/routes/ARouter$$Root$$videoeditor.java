package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the template editor module's @Route screens (com.yy.bi.videoeditor).
 */
public class ARouter$$Root$$videoeditor implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("MaterialCamera", ARouter$$Group$$MaterialCamera.class);
    }
}
