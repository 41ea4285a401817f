/*
 * Lets the user drag a point over a target container to set two effect parameters. Tapping the
 * icon flips the checked flag, tells the config callback, and swaps the icon image. It also adds
 * or removes a SinglePointTouchView on the container given by setTarget. Each reported position is
 * clamped to -1..1 and sent as an onTouch JSON event. For the config callback it is mapped into
 * the configured min-max ranges and stored under the first two effect keys.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class SinglePointComponent extends DynamicBaseComponent {

    private SinglePointTouchView touchView;
    private ViewGroup targetContainer;

    public SinglePointComponent(Context context) {
        super(context);
    }

    /**
     * Maps val linearly from -1..1 onto the range at idx: with min 0 and max 10, val -1 gives 0,
     * val 0 gives 0.5 * 10 * 1 + 0 = 5, and val 1 gives 10.
     */
    private float computeValue(float val, int idx) {
        float total = StringUtils.safeParseFloat(maxValues.get(idx)) - StringUtils.safeParseFloat(minValues.get(idx));
        return (float) (0.5 * total * (1 + val) + StringUtils.safeParseFloat(minValues.get(idx)));
    }

    @Override
    public void init(Context context) {
        inflate(context, R.layout.lua_single_point_layout, this);

        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        touchView = new SinglePointTouchView(context);
        touchView.setOnPositionCallback(new SinglePointTouchView.OnPositionCallback() {
            @Override
            public void onPosition(float x, float y) {
                dispatchPosition(x, y);
            }
        });

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    checked = !checked;
                    boolean lastChecked = checked;
                    configCallback.onSelected(checked, true, SinglePointComponent.this, true);
                    checked = lastChecked;
                } else {
                    checked = !checked;
                }

                // setTarget must have been called before the first tap, since the touch view is
                // added to and removed from that container here.
                if (checked) {
                    // display canvas
                    targetContainer.addView(touchView);

                    // Falls back to the normal icon when no highlight icon URL is set.
                    ImageLoader2.loadUrlWithDefaults(highlightIconUrl.isEmpty() ? normalIconUrl : highlightIconUrl, iconView);
                    touchView.showNotice("手指拖动圆点\n调整特效的中心位置");
                } else {
                    targetContainer.removeView(touchView);

                    ImageLoader2.loadUrlWithDefaults(normalIconUrl, iconView);
                }
            }
        });
    }

    private void dispatchPosition(float x, float y) {
        // Positions are clamped, so x = 1.4 is sent as 1 and y = -3 as -1.
        float fx = Math.max(Math.min(x, 1f), -1f);
        float fy = Math.max(Math.min(y, 1f), -1f);
        MLog.debug("SinglePointComponent", "onPosition : x = " + fx + "y=" + fy);

        //send event
        if (eventCallback != null) {
            ComponentEvent cEvent = new ComponentEvent();
            cEvent.id = type;
            cEvent.event = "onTouch";
            cEvent.value = fx + "," + fy;

            SinglePointEvent event = new SinglePointEvent();
            event.event = 2999;
            event.component = cEvent;
            String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("SinglePointComponent", "jsonEvent ："+jsonEvent);
        }

        // send config k_v
        if (configCallback != null) {
            float outx = fx;
            float outy = fy;
            // With no ranges the clamped values go out unchanged. With one range both axes share
            // it; with two, x uses the first and y the second.
            if (maxValues.size() > 0) {
                outx = computeValue(fx, 0);
                if (maxValues.size() > 1) {
                    outy = computeValue(fy, 1);
                } else {
                    outy = computeValue(fy, 0);
                }
            }

            MLog.debug("SinglePointComponent", "configCallback onPosition : x = " + outx + "y=" + outy);
            HashMap<String, Object> map = new HashMap<>();
            // Needs at least two effect keys: x goes under the first and y under the second.
            map.put(effectKeys.get(0).trim(), outx);
            map.put(effectKeys.get(1).trim(), outy);
            configCallback.onSendConfig(map);
        }
    }

    public void setTarget(ViewGroup targetContainer) {
        this.targetContainer = targetContainer;
    }

    @Override
    public void onReset() {
        super.onReset();
        checked = false;
        // Removes every child of the target container, not just the touch view, and restores the
        // normal icon. Nothing happens to the views when no target was set.
        if (targetContainer != null) {
            ImageLoader2.loadUrlWithDefaults(normalIconUrl, iconView);
            targetContainer.removeAllViews();
        }
    }

    @DontProguardClass
    public static class SinglePointEvent {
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
