package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.localeditor.MaterialEditActivity;
import com.duowan.minivideo.localeditor.MaterialListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "app": the template edit screen (extras bi_id, list_position, from_flag) and a
 * category's template list (extras cid, ctitle).
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> domake = new HashMap<>();
        domake.put("bi_id", 8);
        domake.put("list_position", 3);
        domake.put("from_flag", 3);
        atlas.put("/app/domake", RouteMeta.build(RouteType.ACTIVITY, MaterialEditActivity.class,
                "/app/domake", "app", domake, -1, Integer.MIN_VALUE));
        Map<String, Integer> clist = new HashMap<>();
        clist.put("cid", 8);
        clist.put("ctitle", 8);
        atlas.put("/app/clist", RouteMeta.build(RouteType.ACTIVITY, MaterialListActivity.class,
                "/app/clist", "app", clist, -1, Integer.MIN_VALUE));
    }
}
