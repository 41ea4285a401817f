/*
 * Turns touches anywhere on the view into a normalized x,y pair in -1..1 and forwards it two ways.
 * It goes as a JSON touch event to eventCallback, and through configCallback.onTouch as values
 * mapped into per-axis ranges. buildConfigs pairs each effect key with its max, min and value type
 * once, and caches the result in paramConfigs until recycle clears it. Range mapping and the
 * params map apply only when exactly two configs exist, the first for x and the second for y.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.FloatRange;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchView extends DynamicBaseComponent {

    private List<IconUrls> paramConfigs = null;

    public TouchView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_touch_view_layout, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything sends all touches, including those over children, to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x maps 0..width to -1..1, and y is flipped so that the top edge is 1.
        dispatchTouch(normalizeX(event.getX(), getMeasuredWidth()), normalizeY(event.getY(), getMeasuredHeight()), event);
        return true;
    }

    private void buildConfigs() {
        if (paramConfigs != null) {
            return;
        }
        // IconUrls serves as a holder: iconLabel keeps the key, iconText the max, iconTag the min
        // and iconUrl the value type.
        paramConfigs = new ArrayList<>(effectKeys.size());
        for (int i = 0; i < effectKeys.size(); i++) {
            IconUrls paramConfig = new IconUrls();

            paramConfig.iconLabel = effectKeys.get(i).trim();
            // When a list is shorter than effectKeys, its last entry is reused for the remaining
            // keys. An empty list makes get(-1) throw.
            if (maxValues.size() > i) {
                paramConfig.iconText = maxValues.get(i);
            } else {
                paramConfig.iconText = maxValues.get(maxValues.size() - 1);
            }

            if (minValues.size() > i) {
                paramConfig.iconTag = minValues.get(i);
            } else {
                paramConfig.iconTag = minValues.get(minValues.size() - 1);
            }

            if (valueTypes.size() > i) {
                paramConfig.iconUrl = valueTypes.get(i);
            } else {
                paramConfig.iconUrl = valueTypes.get(valueTypes.size() - 1);
            }

            paramConfigs.add(paramConfig);
        }
        if (paramConfigs.size() != 2) {
            MLog.error("TouchView", "EffectKey InValid! %s", effectKeys);
        }
    }

    private void dispatchTouch(float x, float y, MotionEvent event) {
        // Clamping here keeps both outputs within -1..1 even when the finger leaves the view.
        float actualX = Math.max(Math.min(x, 1), -1);
        float actualY = Math.max(Math.min(y, 1), -1);

        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = type;
            // Actions other than down, move and up, such as cancel, leave event null.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                componentEvent.event = "onTouchMove";
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                componentEvent.event = "onTouchBegan";
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                componentEvent.event = "onTouchEnd";
            }

            componentEvent.value = actualX + "," + actualY;
            TouchViewEvent touchViewEvent = new TouchViewEvent();
            touchViewEvent.event = 2999;
            touchViewEvent.component = componentEvent;
            String jsonEvent = GsonUtil.toJson(touchViewEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("TouchView", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null) {
            buildConfigs();
            // Without exactly two configs, the clamped -1..1 values are passed on unmapped.
            if (paramConfigs.size() == 2) {
                actualX = mapToRange(paramConfigs.get(0), actualX);
                actualY = mapToRange(paramConfigs.get(1), actualY);
            }
            MLog.debug("TouchView", "configCallback onPosition : x = " + actualX + "y = " + actualY);
            // Keys with the SODA: prefix get only the mapped coordinates and a null params map.
            if (effectKeys.get(0).startsWith("SODA:")) {
                configCallback.onTouch(event, null, actualX, actualY);
            } else {
                HashMap<String, Object> params = new HashMap<String, Object>();
                if (paramConfigs.size() == 2) {
                    params.put(paramConfigs.get(0).iconLabel, convertValue(paramConfigs.get(0), actualX));
                    params.put(paramConfigs.get(1).iconLabel, convertValue(paramConfigs.get(1), actualY));
                }
                configCallback.onTouch(event, params, actualX, actualY);
            }
        }
    }

    private Object convertValue(IconUrls config, float value) {
        if (config.iconUrl.equals("int")) {
            // Casting truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0. Unknown types
            // fall back to the float.
            return (int)value;
        } else if (config.iconUrl.equals("float")) {
            return value;
        } else if (config.iconUrl.equals("String")) {
            return String.valueOf(value);
        } else {
            return value;
        }
    }

    private float mapToRange(IconUrls config, float value) {
        float maxValue = StringUtils.safeParseFloat(config.iconText);
        float minValue = StringUtils.safeParseFloat(config.iconTag);
        return lerp(maxValue, minValue, value);
    }

    /**
     * a is the max and b the min. t -1 gives b and t 1 gives a. With max 10, min 0 and t 0.5, the
     * result is 1.5*0.5*10 = 7.5.
     */
    private float lerp(float a, float b, @FloatRange(from = -1, to = 1) float t) {
        return (float) ((t + 1.0f) * 0.5 * (a - b) + b);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the cache makes the next touch rebuild configs from the current effect keys and
        // ranges.
        paramConfigs = null;
    }

    private float normalizeX(float x, float width) {
        return (2 * x / width) - 1;
    }

    private float normalizeY(float y, float height) {
        return 1 - (2 * y / height);
    }

    @DontProguardClass
    public static class TouchViewEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }
}
