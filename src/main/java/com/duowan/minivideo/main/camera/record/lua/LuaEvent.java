package com.duowan.minivideo.main.camera.record.lua;

import com.yy.mobile.util.DontProguardClass;

/**
 * The common part of every json event that an effect script sends: its event code. Gson fills it
 * from the "event" key; the typed events extend it.
 */
@DontProguardClass
public class LuaEvent {
    public int event;
}
