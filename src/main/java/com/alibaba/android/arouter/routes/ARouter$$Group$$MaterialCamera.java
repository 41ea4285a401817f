/*
 * Registers one activity route whose meta carries no extra types.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yy.bi.videoeditor.record.EffectRecordActivity;

import java.util.Map;

/**
 * Routes of the group "MaterialCamera": the effect record screen.
 */
public class ARouter$$Group$$MaterialCamera implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key and the stored path are identical, and the group string matches the name under
        // which the videoeditor root registers this class.
        atlas.put("/MaterialCamera/record", RouteMeta.build(RouteType.ACTIVITY, EffectRecordActivity.class,
                "/MaterialCamera/record", "MaterialCamera", null, -1, Integer.MIN_VALUE));
    }
}
