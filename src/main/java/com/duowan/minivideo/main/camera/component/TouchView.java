/*
 * Touch surface that converts each touch into normalized coordinates and forwards them two ways:
 * as a JSON event named after the action for the event callback, and as effect values for the
 * config callback. Effect settings are built lazily, once, from the inherited key, min, max and
 * type lists. recycle clears them so they are rebuilt from the current lists. Exactly two effect
 * configs enable mapping, and with any other count the normalized values pass through unchanged. A
 * first key starting with "SODA:" gets the touch without a parameter map.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.view.MotionEvent;

import com.duowan.minivideo.main.R;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchView extends DynamicBaseComponent {

    /**
     * Null until the first config dispatch, and cleared again by recycle.
     */
    private List<EffectConfig> effects = null;

    public TouchView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_touch_view_layout, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates can lie outside the view, so these may exceed [-1, 1] until
        // dispatchTouch clamps them.
        float dvx = normalizeX(event.getX(), getMeasuredWidth());
        float dvy = normalizeY(event.getY(), getMeasuredHeight());

        dispatchTouch(dvx, dvy, event);
        return true;
    }

    /**
     * When the min, max or type list is shorter than the key list, its last entry is repeated for
     * later keys. For example, keys [a, b] with one max value give both keys that max. Each of
     * those lists therefore needs at least one entry.
     */
    private void ensureEffects(){
        if(effects != null){
            return;
        }

        effects = new ArrayList<>(effectKeys.size());
        for(int i = 0; i < effectKeys.size(); ++i){
            EffectConfig cfg = new EffectConfig();
            cfg.effectKey = effectKeys.get(i).trim();
            if(maxValues.size() > i){
                cfg.maxValue = maxValues.get(i);
            } else {
                cfg.maxValue = maxValues.get(maxValues.size() - 1);
            }

            if(minValues.size() > i){
                cfg.minValue = minValues.get(i);
            } else {
                cfg.minValue = minValues.get(minValues.size() - 1);
            }

            if(valueTypes.size() > i){
                cfg.valueType = valueTypes.get(i);
            } else {
                cfg.valueType = valueTypes.get(valueTypes.size() -1);
            }

            effects.add(cfg);
        }

        // Only logs the problem: dispatch continues, and later steps skip the mapping when the
        // count is not two.
        if(effects.size() != 2){
            MLog.error("TouchView", "EffectKey InValid! %s", effectKeys);
        }
    }

    private void dispatchTouch(float x, float y, MotionEvent event) {
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);

        if(eventCallback != null){
            ComponentEvent c = new ComponentEvent();
            c.id = componentId;
            // The action is compared unmasked, so any value other than move, down or up leaves the
            // event name null.
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                c.event = "onTouchMove";
            } else if(event.getAction() == MotionEvent.ACTION_DOWN){
                c.event = "onTouchBegan";
            } else if(event.getAction() == MotionEvent.ACTION_UP){
                c.event = "onTouchEnd";
            }
            c.value = x + "," + y;

            TouchViewEvent e = new TouchViewEvent();
            e.component = c;
            String jsonEvent = JsonUtils.toJson(e);
            eventCallback.onEventJson(jsonEvent);

            MLog.info("TouchView", "jsonEvent ："+ jsonEvent);
        }

        if(configCallback != null){
            ensureEffects();
            // Example: min 0 and max 100 for x, with x = 0.5, map to 100 * 0.75 + 0 = 75.
            if(effects.size() == 2){
                x = mapValue(effects.get(0), x);
                y = mapValue(effects.get(1), y);
            }

            MLog.debug("TouchView", "configCallback onPosition : x = " + x + "y = " + y);

            // Checks the untrimmed first key and returns before any map is built, so these effects
            // receive only the event and the mapped x and y.
            if(effectKeys.get(0).startsWith("SODA:")) {
                configCallback.onTouch(event, null, x, y);
                return;
            }

            HashMap<String, Object> configMap = new HashMap<>();
            if(effects.size() == 2){
                configMap.put(effects.get(0).effectKey, convertValue(effects.get(0), x));
                configMap.put(effects.get(1).effectKey, convertValue(effects.get(1), y));
            }

            configCallback.onTouch(event, configMap, x, y);
        }
    }

    private Object convertValue(EffectConfig cfg, float v) {
        // Unknown types fall back to float. "int" truncates, so 74.8 becomes 74.
        if (cfg.valueType.equals("int")) {
            return (int) v;
        } else if (cfg.valueType.equals("float")) {
            return v;
        } else if (cfg.valueType.equals("String")) {
            return String.valueOf(v);
        } else {
            return v;
        }
    }

    private float mapValue(EffectConfig cfg, float range) {
        float source = StringUtils.safeParseFloat(cfg.minValue);
        float target = StringUtils.safeParseFloat(cfg.maxValue);
        return interpolate(target, source, range);
    }

    // Maps index in [-1, 1] onto [minValue, maxValue]
    private float interpolate(float maxValue, float minValue, @FloatRange float index) {
        // An index of -1 gives minValue, 0 gives the midpoint and 1 gives maxValue.
        return (float) ((maxValue - minValue) * (0.5 * (index + 1)) + minValue);
    }

    @Override
    public void recycle() {
        super.recycle();
        effects = null;
    }

    // Maps x in [0, w] to [-1, 1]
    private float normalizeX(float x, float w) {
        return (2 * x / w) - 1;
    }

    // Maps y in [0, h] to [1, -1] (up is positive)
    private float normalizeY(float y, float h) {
        return 1 - 2 * y / h;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps the inflated layout's children from receiving it.
        return true;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class TouchViewEvent {
        int event = 2999;
        ComponentEvent component;
    }
}
