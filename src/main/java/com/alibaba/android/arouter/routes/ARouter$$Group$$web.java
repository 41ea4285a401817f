/*
 * Registers two web activity routes: /web/interweb opens CommonWebViewActivity with url and title,
 * and /web/exweb opens ExWebViewDelegateActivity with url only.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dralavo.webview.CommonWebViewActivity;
import com.dralavo.webview.ExWebViewDelegateActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "web", with their string (8) extras.
 */
public class ARouter$$Group$$web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each route gets its own map, so the title type of one doesn't reach the other.
        Map<String, Integer> inner = new HashMap<>();
        inner.put("url", 8);
        inner.put("title", 8);
        atlas.put("/web/interweb", RouteMeta.build(RouteType.ACTIVITY, CommonWebViewActivity.class,
                "/web/interweb", "web", inner, -1, Integer.MIN_VALUE));
        // Both extras are strings here; this group "web" is a different key from the capitalised
        // "Web" group.
        Map<String, Integer> external = new HashMap<>();
        external.put("url", 8);
        atlas.put("/web/exweb", RouteMeta.build(RouteType.ACTIVITY, ExWebViewDelegateActivity.class,
                "/web/exweb", "web", external, -1, Integer.MIN_VALUE));
    }
}
