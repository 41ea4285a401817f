package com.alibaba.android.arouter.routes;

import com.ai.fly.video.home.VideoCategoryActivity;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "moment"; each @Autowired extra with its type (TypeKind ordinal: 3 int,
 * 4 long, 8 string), so a route's query parameters reach the screen as typed extras.
 */
public class ARouter$$Group$$moment implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> category = new HashMap<>();
        category.put("id", 3);
        category.put("title", 8);
        atlas.put("/moment/category", RouteMeta.build(RouteType.ACTIVITY, VideoCategoryActivity.class,
                "/moment/category", "moment", category, -1, Integer.MIN_VALUE));
        Map<String, Integer> preview = new HashMap<>();
        preview.put("videoId", 4);
        atlas.put("/moment/preview", RouteMeta.build(RouteType.ACTIVITY, VideoPreviewActivity.class,
                "/moment/preview", "moment", preview, -1, Integer.MIN_VALUE));
    }
}
