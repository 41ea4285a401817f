/*
 * A two-state icon toggle whose state is tied to a number. A tap flips checked, tells the config
 * callback through onSelected, and then sets the value to the first max or the first min entry.
 * setValue recomputes checked and the icon from that number. dispatchClick then sends the click as
 * JSON and either reports a speed or sends a config map.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class CheckBox extends DynamicBaseComponent {
    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class CheckBoxEvent {
        int event;
        ComponentEvent component;
    }

    /**
     * The last value parsed by setValue; it is 0 until setValue runs.
     */
    private float speed = 0;

    public CheckBox(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        inflate(context, R.layout.lua_button_layout, this);

        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    checked = !checked;
                    boolean newChecked = checked;
                    configCallback.onSelected(checked, false, CheckBox.this, true);
                    // keep the toggled state even if the callback changed it
                    checked = newChecked;
                } else {
                    checked = !checked;
                }

                // setValue decides the final checked state: if the first max entry parses to the
                // same number as the first min, turning the box on still ends unchecked.
                if (checked) {
                    setValue(maxValues.get(0));
                } else {
                    setValue(minValues.get(0));
                }

                dispatchClick();
            }
        });
    }

    private void dispatchClick() {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = type;
            componentEvent.event = "onClick";

            CheckBoxEvent checkBoxEvent = new CheckBoxEvent();

            checkBoxEvent.event = 2999;
            checkBoxEvent.component = componentEvent;

            String jsonEvent = GsonUtil.toJson(checkBoxEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("CheckBox", "jsonEvent ：" + jsonEvent);
        }

        // The key must equal SODA:Rate exactly, with no trimming. For that key, onSpeed already
        // ran inside setValue, so a tap reports the speed twice and sends no config map.
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onSpeed(speed);
            return;
        } else if (configCallback != null) {
            HashMap<String, Object> configs = new HashMap<>();
            if (effectKeys.size() > 0) {
                // NOTE clicking a checkbox just send empty string value
                configs.put(effectKeys.get(0).trim(), "");
                configCallback.onSendConfig(configs);
            }
        }
    }

    /**
     * Parses value into speed and compares it with the first min entry. Equal means unchecked with
     * the normal icon; anything else means checked with the highlight icon. For example, min 1 and
     * value 2 give checked.
     */
    public void setValue(String value) {
        speed = StringUtils.safeParseFloat(value);
        if (speed == StringUtils.safeParseFloat(minValues.get(0))) {
            checked = false;
            setIcon(normalIconUrl);
        } else {
            checked = true;
            setIcon(highlightIconUrl);
        }

        // Rate keys receive the speed here too, so a setValue call from outside the click also
        // updates the speed.
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onSpeed(speed);
        }
    }
}
