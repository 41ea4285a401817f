/*
 * Registers the message activity route, with no declared extras.
 */
package com.alibaba.android.arouter.routes;

import com.ai.fly.user.message.MessageActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Routes of the group "user".
 */
public class ARouter$$Group$$user implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // "user" is one of the group names the app root maps, so a /user/ path resolves through
        // this class.
        atlas.put("/user/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class,
                "/user/message", "user", null, -1, Integer.MIN_VALUE));
    }
}
