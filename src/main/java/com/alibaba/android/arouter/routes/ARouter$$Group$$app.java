/*
 * Registers four activity routes of the group "app". Each route gets its own new map from extra
 * name to type code (8 string, 3 int), so no route shares another's extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.duowan.minivideo.localeditor.MaterialEditActivity;
import com.duowan.minivideo.localeditor.MaterialListActivity;
import com.duowan.minivideo.materiallibrary.MaterialMainActivity;
import com.duowan.minivideo.materiallibrary.MaterialPreviewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "app": the template edit screen (extras bi_id, list_position, from_flag) and a
 * category's template list (extras cid, ctitle); the picture library (extra ext_image_progress) and a
 * picture's preview (extras url, width, height).
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // This MaterialEditActivity is the localeditor one. /material/edit opens a different class
        // with the same simple name and the same string bi_id extra, so the two paths reach
        // different screens.
        Map<String, Integer> domake = new HashMap<>();
        domake.put("bi_id", 8);
        domake.put("list_position", 3);
        domake.put("from_flag", 3);
        atlas.put("/app/domake", RouteMeta.build(RouteType.ACTIVITY, MaterialEditActivity.class,
                "/app/domake", "app", domake, -1, Integer.MIN_VALUE));
        // The category id cid and its title both arrive as strings.
        Map<String, Integer> clist = new HashMap<>();
        clist.put("cid", 8);
        clist.put("ctitle", 8);
        atlas.put("/app/clist", RouteMeta.build(RouteType.ACTIVITY, MaterialListActivity.class,
                "/app/clist", "app", clist, -1, Integer.MIN_VALUE));
        // The library's single progress extra is an int.
        Map<String, Integer> library = new HashMap<>();
        library.put("ext_image_progress", 3);
        atlas.put("/app/materiallibrarymain", RouteMeta.build(RouteType.ACTIVITY, MaterialMainActivity.class,
                "/app/materiallibrarymain", "app", library, -1, Integer.MIN_VALUE));
        // The preview gets its size as two ints alongside the url string.
        Map<String, Integer> preview = new HashMap<>();
        preview.put("url", 8);
        preview.put("width", 3);
        preview.put("height", 3);
        atlas.put("/app/materialpreview", RouteMeta.build(RouteType.ACTIVITY, MaterialPreviewActivity.class,
                "/app/materialpreview", "app", preview, -1, Integer.MIN_VALUE));
    }
}
