/*
 * Registers one web activity route with five extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.jswebview.web.JsSupportWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "Web": com.duowan.minivideo's in-app web page, with its string (8) extras.
 */
public class ARouter$$Group$$Web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Every extra, disableRefresh and autoFinish included, is typed as a string, so those
        // flags reach the screen as text.
        Map<String, Integer> extras = new HashMap<>();
        extras.put("yyweburl", 8);
        extras.put("yywebtitle", 8);
        extras.put("disableRefresh", 8);
        extras.put("autoFinish", 8);
        extras.put("web_page_back_style", 8);
        // This group "Web" is a different key from the lowercase "web" group of the webview
        // module, and their routes don't mix.
        atlas.put("/Web/Features", RouteMeta.build(RouteType.ACTIVITY, JsSupportWebActivity.class,
                "/Web/Features", "Web", extras, -1, Integer.MIN_VALUE));
    }
}
