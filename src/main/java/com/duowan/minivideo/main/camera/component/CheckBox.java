/*
 * A toggle control in the dynamic effect panel. A tap flips the highlighted state, tells the
 * config callback, and sets the value to the first max or min value. The value itself then decides
 * the icon and the final highlighted state. Reporting sends an onClick JSON event and either a
 * rate change, for the exact key "SODA:Rate", or a parameter map keyed by the first effect key.
 * maxValues and minValues must be set before the first tap or setValue.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;

import com.duowan.minivideo.main.R;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * CheckBox（多选框）事件控制类
 */
public class CheckBox extends DynamicBaseComponent {

    /**
     * Last value parsed by setValue. Its default of 0 is applied after the base constructor has
     * run initView.
     */
    private float rateValue = 0;

    public CheckBox(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        iconView.setOnClickListener(v -> {
            if (configCallback != null) {
                highlighted = !highlighted;
                // 回调可能改动高亮状态，回调后恢复为切换后的值
                boolean checked = highlighted;
                // The isSlider argument is false here, which sets this control apart from
                // ColorSlider's call.
                configCallback.onCheckChanged(highlighted, false, this, true);
                highlighted = checked;
            } else {
                highlighted = !highlighted;
            }
            // The value written here decides the final highlighted flag. For example, with min "0"
            // and max "1", checking writes "1", which is not equal to 0, so the box stays
            // highlighted. If max parses equal to min, checking flips the box back off.
            if (highlighted) {
                setValue(maxValues.get(0));
            } else {
                setValue(minValues.get(0));
            }
            reportClickEvent();
        });
    }

    private void reportClickEvent() {
        //上报点击事件
        if (eventCallback != null) {
            // 生成 json
            ComponentEvent onClick = new ComponentEvent();
            onClick.id = this.componentId;
            onClick.event = "onClick";

            CheckBoxEvent checkBoxEvent = new CheckBoxEvent();
            checkBoxEvent.event = 2999;
            checkBoxEvent.component = onClick;

            String jsonEvent = JsonUtils.toJson(checkBoxEvent);
            //上报json事件
            eventCallback.onEventJson(jsonEvent);
            MLog.info("CheckBox", "jsonEvent ：" + jsonEvent);
        }
        // Exact, untrimmed match on the first key. For a rate box, a tap reports the rate twice:
        // once from setValue and once here.
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onRateChanged(rateValue);
        } else {
            //上报配置参数
            if (configCallback != null) {
                HashMap<String, Object> params = new HashMap<>();
                if (effectKeys.size() > 0) {
                    // Other keys are trimmed and sent with an empty value. An empty key list sends
                    // no parameters.
                    params.put(effectKeys.get(0).trim(), "");
                    configCallback.onParamsChanged(params);
                }
            }
        }
    }

    public void setValue(String value) {
        rateValue = StringUtils.safeParseFloat(value);
        // Only a value equal to the parsed first min counts as unchecked; any other value,
        // including one above max, shows the highlight icon.
        if (rateValue == StringUtils.safeParseFloat(minValues.get(0))) {
            highlighted = false;
            setIcon(normalIcon);
        } else {
            highlighted = true;
            setIcon(highlightIcon);
        }
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onRateChanged(rateValue);
        }
    }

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
}
