/*
 * Toggles a draggable center-point overlay and turns each drag position into two outputs: a JSON
 * "onTouch" event for the event callback and a map of effect parameters for the config callback.
 * Clicking the icon flips the highlighted state, adds or removes the touch view in the container
 * given to setTarget, and swaps the icon. The touch view reports positions already normalized to
 * [-1, 1]. dispatchPosition clamps them, then rescales them with the per-index min and max lists
 * from the base class. setTarget must be called before the first click, since the click handler
 * uses the container directly.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * 单点Touch组件
 */
public class SinglePointComponent extends DynamicBaseComponent {

    /**
     * Created once in initView and reused, then added to or removed from the container on each
     * toggle.
     */
    private SinglePointTouchView touchView;

    private ViewGroup touchContainer;

    /**
     * Serialized as the inner "component" object, with value holding the "x,y" pair as text.
     */
    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class SinglePointEvent {
        int event = 2999;
        ComponentEvent component;
    }

    public SinglePointComponent(Context context) {
        super(context);
    }

    // Maps a value in [-1, 1] onto [min, max] of the given index
    private float interpolate(float range, int index) {
        float source = StringUtils.safeParseFloat(minValues.get(index));
        float target = StringUtils.safeParseFloat(maxValues.get(index));
        // Example: min 0, max 10 and range 0.5 give 10 * 0.75 + 0 = 7.5. A range of -1 yields min
        // and 1 yields max.
        return (float) ((target - source) * (0.5 * (range + 1)) + source);
    }

    @Override
    public void initView(Context context) {
        inflate(context, R.layout.lua_single_point_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        touchView = new SinglePointTouchView(context);
        touchView.setOnPositionCallback(new SinglePointTouchView.PositionCallback() {
            @Override
            public void onPosition(float x, float y) {
                dispatchPosition(x, y);
            }
        });

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    // highlighted is flipped before the callback so the callback sees the new
                    // state. The saved copy is put back afterwards, so any change the callback
                    // makes to highlighted is undone before the view is updated.
                    highlighted = !highlighted;
                    boolean temp = highlighted;
                    configCallback.onCheckChanged(highlighted, true, SinglePointComponent.this, true);
                    highlighted = temp;
                } else {
                    highlighted = !highlighted;
                }

                if (highlighted) {
                    touchContainer.addView(touchView);
                    // Falls back to the normal icon when the highlight icon string is empty.
                    ImageLoader2.load(highlightIcon.isEmpty() ? normalIcon : highlightIcon, iconView);
                    touchView.showHint("手指拖动圆点\n调整特效的中心位置");
                } else {
                    touchContainer.removeView(touchView);
                    ImageLoader2.load(normalIcon, iconView);
                }
            }
        });
    }

    private void dispatchPosition(float x, float y) {
        // Clamps both axes to [-1, 1], because drags past the view edge arrive outside that range
        // and interpolate expects values inside it.
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);

        MLog.debug("SinglePointComponent", "onPosition : x = " + x + "y=" + y);

        if (eventCallback != null) {
            ComponentEvent c = new ComponentEvent();
            c.id = componentId;
            c.event = "onTouch";
            // Sends the clamped, still-normalized pair, for example "0.5,-1.0".
            c.value = x + "," + y;

            SinglePointEvent e = new SinglePointEvent();
            e.component = c;
            String jsonEvent = JsonUtils.toJson(e);
            eventCallback.onEventJson(jsonEvent);

            MLog.info("SinglePointComponent", "jsonEvent ："+ jsonEvent);
        }

        if (configCallback != null) {
            // With a single max entry both axes use index 0. With two or more, x uses index 0 and
            // y uses index 1. With no max values the raw [-1, 1] values are sent unchanged.
            if (maxValues.size() > 0) {
                x = interpolate(x, 0);
                if (maxValues.size() > 1) {
                    y = interpolate(y, 1);
                } else {
                    y = interpolate(y, 0);
                }
            }
            MLog.debug("SinglePointComponent", "configCallback onPosition : x = " + x + "y=" + y);
            HashMap<String, Object> configMap = new HashMap<>();
            // Needs at least two effect keys: key 0 receives x and key 1 receives y, each trimmed
            // of whitespace.
            configMap.put(effectKeys.get(0).trim(), x);
            configMap.put(effectKeys.get(1).trim(), y);
            configCallback.onParamsChanged(configMap);
        }
    }

    public void setTarget(ViewGroup touchContainer) {
        this.touchContainer = touchContainer;
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the normal icon and removes every child of the container, not only the touch
        // view. It skips the view work when setTarget was never called.
        highlighted = false;
        if (touchContainer != null) {
            ImageLoader2.load(normalIcon, iconView);
            touchContainer.removeAllViews();
        }
    }
}
