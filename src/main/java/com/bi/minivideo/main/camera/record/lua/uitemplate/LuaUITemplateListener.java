/*
 * Dispatches template events from Lua to typed callbacks. onEvent reads the numeric code from the
 * LuaEvent, deserializes the same JSON content again with Gson into the matching payload class,
 * and hands it to one of the three abstract hooks that subclasses implement.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.bi.minivideo.i.GsonUtil;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaUITemplateListener implements LuaEventListener {

    @Override
    public void onEvent(String content, LuaEvent eventMessage) {
        // Only the init, update and destroy codes are handled. Any other code, such as
        // TEMPLATE_DATA or TEMPLATE_SENDEVENT, falls through with no callback. The full payload is
        // re-parsed from content, so eventMessage contributes only its code.
        if (eventMessage.event == LuaUITemplateEvent.TEMPLATE_INIT) {
            LuaUITemplateEvent.TemplateInit event = GsonUtil.fromJson(content, LuaUITemplateEvent.TemplateInit.class);
            onTemplateInit(event);
        } else if (eventMessage.event == LuaUITemplateEvent.TEMPLATE_UPDATE) {
            LuaUITemplateEvent.TemplateUpdate event = GsonUtil.fromJson(content, LuaUITemplateEvent.TemplateUpdate.class);
            onTemplateUpdate(event);
        } else if (eventMessage.event == LuaUITemplateEvent.TEMPLATE_DESTROY) {
            LuaUITemplateEvent.TemplateDestroy event = GsonUtil.fromJson(content, LuaUITemplateEvent.TemplateDestroy.class);
            onTemplateDestroy(event);
        }
    }


    protected abstract void onTemplateInit(LuaUITemplateEvent.TemplateInit event);

    protected abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate event);

    protected abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy event);

}
