/*
 * Receives JSON event strings from GameEventFilter and fans them out to registered
 * LuaEventListener objects. Each string is parsed once into the base LuaEvent and handed, together
 * with the raw JSON, to every non-null listener. addListener and removeListener keep the list free
 * of duplicates.
 */
package com.duowan.minivideo.main.camera.record.lua;

import com.duowan.utils.JsonUtils;
import com.zalsaza.gpuimagefilter.filter.GameEventFilter;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

@DontProguardClass
public class LuaCallBackManager implements GameEventFilter.OnEventListener {

    private static final String TAG = "LuaGameEventManager";
    public ArrayList<LuaEventListener> listeners = new ArrayList<>();

    @Override
    public void onEvent(String json) {
        MLog.debug(TAG, "onEvent :" + json);
        if (FP.empty(json)) {
            return;
        }

        LuaEvent event = JsonUtils.fromJson(json, LuaEvent.class);
        // Empty input and a null parse result stop delivery, so no listener sees them.
        if (event == null) {
            return;
        }
        // Listeners must not add or remove listeners from inside onEvent; changing the ArrayList
        // during this loop makes its iterator throw ConcurrentModificationException.
        for (LuaEventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(json, event);
            }
        }
    }

    public void addListener(LuaEventListener gameEventListener) {
        if (!listeners.contains(gameEventListener)) {
            listeners.add(gameEventListener);
        }
    }

    public void removeListener(LuaEventListener gameEventListener) {
        if (listeners.contains(gameEventListener)) {
            listeners.remove(gameEventListener);
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }
}
