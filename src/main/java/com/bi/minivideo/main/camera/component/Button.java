/*
 * A clickable icon with a title, inflated from the button layout. A tap first runs the optional
 * click listener, then dispatchClick reports the tap two ways: as JSON built from ButtonEvent and
 * ComponentEvent through the event callback, and as a config map through the config callback.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Button extends DynamicBaseComponent {
    /**
     * Serialized to JSON by field name through GsonUtil; the value field is never set in this
     * class.
     */
    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class ButtonEvent {
        int event;
        ComponentEvent component;
    }

    public Button(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        inflate(context, R.layout.lua_button_layout, this);

        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        // Only the icon receives clicks, not the whole component.
        iconView.setOnClickListener(v -> onIconClick(v));

    }

    private void onIconClick(View v) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick();
        }
        dispatchClick();
    }

    private void dispatchClick() {

        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            // The component's type becomes its id in the event JSON.
            componentEvent.id = type;
            componentEvent.event = "onClick";

            ButtonEvent buttonEvent = new ButtonEvent();

            buttonEvent.event = 2999;
            buttonEvent.component = componentEvent;

            String jsonEvent = GsonUtil.toJson(buttonEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("Button", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null) {
            HashMap<String, Object> configs = new HashMap<>();
            // Only the first effect key is sent, trimmed; with no keys, the config callback gets
            // nothing.
            if (effectKeys.size() > 0) {
                // NOTE clicking a button just send empty string value
                configs.put(effectKeys.get(0).trim(), "");
                configCallback.onSendConfig(configs);
            }
        }
    }
}
