/*
 * Maps the group name "Web" to ARouter$$Group$$Web, so paths in that group resolve through it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of com.duowan.minivideo's web module (com.duowan.jswebview).
 */
public class ARouter$$Root$$jswebview implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // The key is case-sensitive, so it stays distinct from the lowercase "web" of the webview
        // root.
        routes.put("Web", ARouter$$Group$$Web.class);
    }
}
