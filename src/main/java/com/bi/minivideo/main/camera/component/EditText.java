/*
 * Implements a toggleable text-entry control. Tapping the icon flips the shared checked flag,
 * tells the config callback, and shows or hides the edit field together with its background. When
 * the field is closed, its trimmed text goes out through sendValue. The event callback gets it as
 * a JSON event with code 2999. The config callback gets either the raw text or a map from every
 * effect key to the value parsed by the first value type. setText, setHint and setDirection only
 * adjust the views and send nothing.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;

public class EditText extends DynamicBaseComponent {

    private android.widget.EditText editText;
    private View sliderBgView;

    public EditText(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_textview_layout, this);

        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBgView = findViewById(R.id.slider_bg_view);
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

        iconView.setOnClickListener(v -> toggleEditor(v));
    }

    /**
     * The toggled value is saved before onSelected and written back after it. Whatever the
     * callback does to checked, this tap's new state decides which views are shown below.
     */
    private void toggleEditor(View v) {
        if (configCallback != null) {
            checked = !checked;
            boolean lastChecked = checked;
            configCallback.onSelected(checked, true, EditText.this, true);
            checked = lastChecked;
        } else {
            checked = !checked;
        }

        // Closing the editor is the point where the text is sent; opening only shows the views.
        if (!checked) {
            editText.setVisibility(GONE);
            sliderBgView.setVisibility(INVISIBLE);
            sendValue(editText.getText().toString().trim());
        } else {
            editText.setVisibility(VISIBLE);
            sliderBgView.setVisibility(VISIBLE);
        }
    }


    /**
     * Only dir 1 changes anything: it moves the icon and title to the right edge and pads the text
     * 15dp on the left and 38dp on the right. Any other value keeps the inflated layout.
     */
    public void setDirection(int dir) {
        if(dir == 1) {
            editText.setPadding((int) ResolutionUtils.convertDpToPixel(15,getContext()),0,
                    (int) ResolutionUtils.convertDpToPixel(38,getContext()),0
            );

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            param.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            param = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            param.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    public void setText(String text) {
        // Text that BlankUtil reports as blank is replaced by an empty string.
        editText.setText(BlankUtil.isBlank(text) ? "" : text);
    }

    public void setHint(String hint) {
        // A blank hint is ignored, so the previous hint stays.
        if (!BlankUtil.isBlank(hint)) {
            editText.setHint(hint);
        }
    }

    private void sendValue(String value) {
        // send event
        if (eventCallback != null) {
            ComponentEvent cEvent = new ComponentEvent();
            cEvent.id = type;
            cEvent.event = "";
            cEvent.value = value;

            EditTextEvent event = new EditTextEvent();
            event.event = 2999;
            event.component = cEvent;

            String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_EditText", "jsonEvent ："+jsonEvent);
        }

        // send config k_v
        if (configCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            // Expects at least one effect key. When the first key starts with "SODA", the raw text
            // goes to onText and no map is built or sent.
            if (effectKeys.get(0).startsWith("SODA")) {
                configCallback.onText(value);
                return;
            }
            for (int i = 0; i < effectKeys.size(); i++) {
                // The first value type decides the parsing for every key. If it is none of float,
                // int or string, the map stays empty but is still sent.
                if ("float".equals(valueTypes.get(0))) {
                    float fValue = StringUtils2.parseFloat(value);
                    map.put(effectKeys.get(i).trim(), fValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int iValue = StringUtils2.parseInt(value);
                    map.put(effectKeys.get(i).trim(), iValue);
                } else if ("string".equals(valueTypes.get(0))) {
                    map.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(map);
        }
    }

    @DontProguardClass
    public static class EditTextEvent {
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
