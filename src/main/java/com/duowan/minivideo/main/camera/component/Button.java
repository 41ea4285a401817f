/*
 * A button control in the dynamic effect panel that inflates a shared icon-and-title layout. A tap
 * runs the optional click listener, then reports an onClick event as JSON to the event callback.
 * It then sends the first effect key, with an empty value, to the config callback.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * 按钮事件处理类
 */
public class Button extends DynamicBaseComponent {

    /**
     * The base constructor calls initView, so the layout is inflated during this super call.
     */
    public Button(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        iconView.setOnClickListener(this::onIconClick);
    }

    private void onIconClick(View v) {
        // The click listener runs before any report, so the listener sees the state as it was
        // before reporting.
        if (buttonClickListener != null) {
            buttonClickListener.onClick();
        }
        reportClickEvent();
    }

    private void reportClickEvent() {
        //上报点击事件
        if (eventCallback != null) {
            // 生成 json
            ComponentEvent onClick = new ComponentEvent();
            onClick.id = this.componentId;
            onClick.event = "onClick";

            ButtonEvent buttonEvent = new ButtonEvent();
            // Fixed event code, carried in every event this control emits.
            buttonEvent.event = 2999;
            buttonEvent.component = onClick;

            // Produces an event code and a nested component holding the component id and
            // "onClick"; value is never set.
            String jsonEvent = JsonUtils.toJson(buttonEvent);
            //上报json事件
            eventCallback.onEventJson(jsonEvent);

            MLog.info("Button", "jsonEvent ：" + jsonEvent);
        }
        //上报配置参数
        if (configCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            // Only the first effect key is sent, after trimming. An empty key list sends nothing,
            // and the value is always an empty string.
            if (effectKeys.size() > 0) {
                params.put(effectKeys.get(0).trim(), "");
                configCallback.onParamsChanged(params);
            }
        }
    }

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
}
