/*
 * A collapsible text-input control. Tapping the icon flips the highlighted flag and shows or hides
 * the input field and its background. Each collapse sends the trimmed text out through
 * dispatchValue. The text goes to eventCallback as a JSON event, and to configCallback as either a
 * single action or a map of effect parameters. initView has to run before the other methods,
 * because it assigns every view they touch.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.basesdk.util.TextHelper;
import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;

public class EditText extends DynamicBaseComponent {

    private android.widget.EditText editText;

    public EditText(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Inflates into this view itself, so the lookups below search that layout.
        inflate(context, R.layout.lua_textview_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBg = findViewById(R.id.slider_bg_view);
        editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Icon taps are the only path in this class to toggleVisibility, and so to dispatchValue.
        iconView.setOnClickListener(v -> toggleVisibility(v));
    }

    private View sliderBg;


    /**
     * Example: highlighted is false; a tap makes it true, shows the field and background, and
     * sends nothing. A second tap makes it false, sets the field to GONE and the background to
     * INVISIBLE (so it keeps its space), and dispatches the trimmed text.
     */
    private void toggleVisibility(View v) {
        if (configCallback != null) {
            highlighted = !highlighted;
            // the callback may change the flag; keep the toggled value
            boolean toggled = highlighted;
            configCallback.onCheckChanged(highlighted, true, this, true);
            highlighted = toggled;
        } else {
            highlighted = !highlighted;
        }
        if (!highlighted) {
            editText.setVisibility(GONE);
            sliderBg.setVisibility(INVISIBLE);
            dispatchValue(editText.getText().toString().trim());
        } else {
            editText.setVisibility(VISIBLE);
            sliderBg.setVisibility(VISIBLE);
        }
    }

    /**
     * @param direction 偏移：1 为靠右
     */
    public void setDirection(int direction) {
        // Only a direction of 1 changes anything. It gives the field 15dp left and 38dp right
        // padding and moves the icon and title to the right of their frame.
        if (direction == 1) {
            editText.setPadding((int) ResolutionUtils.convertDpToPixel(15, getContext()), 0,
                    (int) ResolutionUtils.convertDpToPixel(38, getContext()), 0);
            // The cast assumes a FrameLayout parent; the params are edited in place and
            // requestLayout applies them.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    public void setText(String text) {
        // Blank input becomes empty text.
        editText.setText(BlankUtil.isBlank(text) ? "" : text);
    }

    public void setHint(String hint) {
        // A blank hint is ignored, so the previous hint stays.
        if (!BlankUtil.isBlank(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * JSON wrapper sent to eventCallback; its field names become the JSON keys.
     */
    @DontProguardClass
    public static class EditTextEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int id;
        String value;
    }

    /**
     * The event carries code 2999, an empty event name, componentId and the value. If the first
     * effect key starts with SODA, configCallback receives the raw value through onAction and no
     * map is sent. Otherwise each trimmed key maps to the value converted by the first valueTypes
     * entry. For example, keys [" alpha", "beta"] with type "float" and value "0.5" give
     * {alpha=0.5, beta=0.5}. A type other than float, int or string sends an empty map.
     */
    private void dispatchValue(String value) {
        if (eventCallback != null) {
            ComponentEvent textEvent = new ComponentEvent();
            textEvent.id = componentId;
            textEvent.event = "";
            textEvent.value = value;

            EditTextEvent event = new EditTextEvent();
            event.event = 2999;
            event.component = textEvent;
            String jsonEvent = JsonUtils.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_EditText", "jsonEvent ："+jsonEvent);
        }
        if (configCallback != null) {
            HashMap<String, Object> config = new HashMap<>();
            if (effectKeys.get(0).startsWith("SODA")) {
                configCallback.onAction(value);
                return;
            }
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float floatValue = TextHelper.safeParseFloat(value);
                    config.put(effectKeys.get(i).trim(), floatValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int intValue = TextHelper.safeParseInt(value);
                    config.put(effectKeys.get(i).trim(), intValue);
                } else if ("string".equals(valueTypes.get(0))) {
                    config.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onParamsChanged(config);
        }
    }
}
