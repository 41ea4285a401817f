/*
 * Routes UI template messages to typed callbacks. onEvent compares the code in the parsed LuaEvent
 * with the init, update and destroy codes. It then parses the JSON string into the matching
 * payload class before calling that handler.
 */
package com.duowan.minivideo.main.camera.record.lua.uitemplate;

import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaUITemplateListener implements LuaEventListener {

    /** LuaUITemplate 数据的监听事件 */
    @Override
    public void onEvent(String data, LuaEvent event) {

        // Unlike the game listener there is no range check. Any other code, including
        // TEMPLATE_DATA, is ignored.
        if (event.event == LuaUITemplateEvent.TEMPLATE_INIT) {
            onTemplateInit(JsonUtils.fromJson(data, LuaUITemplateEvent.TemplateInit.class));
        } else if (event.event == LuaUITemplateEvent.TEMPLATE_UPDATE) {
            onTemplateUpdate(JsonUtils.fromJson(data, LuaUITemplateEvent.TemplateUpdate.class));
        } else if (event.event == LuaUITemplateEvent.TEMPLATE_DESTROY) {
            onTemplateDestroy(JsonUtils.fromJson(data, LuaUITemplateEvent.TemplateDestroy.class));
        }

    }

    protected abstract void onTemplateInit(LuaUITemplateEvent.TemplateInit initEvent);

    protected abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate updateEvent);

    protected abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroyEvent);

}
