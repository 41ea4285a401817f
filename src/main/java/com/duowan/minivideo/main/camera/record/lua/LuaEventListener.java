/*
 * Callback that receives both the raw event JSON and its parsed base LuaEvent.
 */
package com.duowan.minivideo.main.camera.record.lua;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public interface LuaEventListener {
    void onEvent(String json, LuaEvent event);

}
