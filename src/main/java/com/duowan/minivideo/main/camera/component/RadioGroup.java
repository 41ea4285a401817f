/*
 * A collapsible row of radio buttons built from script-supplied items. The icon toggles the row.
 * Picking a button sends its tag value as an onSelected JSON event and as effect parameters.
 * setSeleters builds one button per item, using the item's image under rootPath when it decodes
 * and a default selector drawable otherwise. selectedButton tracks the choice, so clicking the
 * current one sends nothing. reset collapses the row through hideGroup.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.utils.BitmapUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RadioGroup extends DynamicBaseComponent {

    public RadioGroup(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_radiogroup_layout, this);
        radioGroup = findViewById(R.id.radio_group);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBg = findViewById(R.id.slider_bg_view);
        // Icon taps toggle the row; unlike EditText, nothing is dispatched on collapse.
        iconView.setOnClickListener(v -> toggleVisibility(v));
    }

    private View sliderBg;

    /**
     * The highlighted flag decides whether the row and background show. The background goes
     * INVISIBLE rather than GONE, so it keeps its space.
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
            radioGroup.setVisibility(GONE);
            sliderBg.setVisibility(INVISIBLE);
        } else {
            radioGroup.setVisibility(VISIBLE);
            sliderBg.setVisibility(VISIBLE);
        }
    }

    /**
     * @param direction 偏移：1 为靠右
     */
    public void setDirection(int direction) {
        // For a direction of 1, the row gets 15dp left and 38dp right margins, and the icon and
        // title align right; other values change nothing. The casts assume FrameLayout parents.
        if (direction == 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) radioGroup.getLayoutParams();
            params.rightMargin = (int) ResolutionUtils.convertDpToPixel(38, getContext());
            params.leftMargin = (int) ResolutionUtils.convertDpToPixel(15, getContext());
            radioGroup.requestLayout();
            params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    private android.widget.RadioGroup radioGroup;
    /**
     * Last clicked button, compared by reference to skip repeated clicks.
     */
    private RadioButton selectedButton;

    /**
     * Appends buttons, and buttons from an earlier call stay. A null or empty list only logs.
     */
    public void setSeleters(List<LuaComponentType.Item> items) {
        if (items == null || items.isEmpty()) {
            MLog.error("RadioGroup", "items is null");
            return;
        }
        MLog.info("RadioGroup", "setSeleters");
        // Pixel sizes: size for the icon, Radiosize for the selected bitmap and minimum button
        // size, strokeWidth for the ring. If size is 60 and Radiosize is 72, the icon is drawn at
        // offset (72 - 60) / 2 = 6 on both axes.
        int size = (int) ResolutionUtils.convertDpToPixel(20, getContext());
        int Radiosize = (int) ResolutionUtils.convertDpToPixel(24, getContext());
        int strokeWidth = (int) ResolutionUtils.convertDpToPixel(2, getContext());

        int index = 0;
        for (LuaComponentType.Item i : items) {
            RadioButton button = new RadioButton(getContext());
            button.setMinWidth(Radiosize);
            button.setMinHeight(Radiosize);
            android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Every button after the first gets a 10dp left gap.
            if (index != 0) {
                params.setMargins((int) ResolutionUtils.convertDpToPixel(10, getContext()), 0, 0, 0);
            }

            // Clears the platform background and radio mark, so only the drawable chosen below
            // shows.
            button.setBackground(null);
            button.setButtonDrawable(null);

            Drawable drawable;
            if (StringUtils.isEmpty(i.image)) {
                drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
            } else {
                Bitmap icon = null;
                // If anything here fails, icon stays null and the default selector is used.
                try {
                    // The path is rootPath and the item's image joined with no separator added.
                    File iconFile = new File(rootPath + i.image);
                    if (iconFile.exists()) {
                        Bitmap decoded = BitmapFactory.decodeFile(rootPath + i.image);
                        if (decoded != null) {
                            icon = BitmapUtils.scaleBitmap(decoded, size, size);
                            decoded.recycle();
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if (icon == null) {
                    drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
                } else {
                    // The checked state shows the icon centered in a Radiosize square with an 8dp
                    // white ring; the unchecked state shows the plain icon. RGB_565 has no alpha,
                    // so the square around the icon is opaque.
                    StateListDrawable sld = new StateListDrawable();

                    BitmapDrawable nomalDrawable = new BitmapDrawable(getResources(), icon);
                    nomalDrawable.setBounds(0, 0, size, size);

                    Paint roundPaint = new Paint();
                    roundPaint.setColor(Color.parseColor("#ffffff"));
                    roundPaint.setAntiAlias(true);
                    roundPaint.setStyle(Paint.Style.STROKE);

                    Bitmap selected = Bitmap.createBitmap(Radiosize, Radiosize, Bitmap.Config.RGB_565);
                    // Returning here ends setSeleters, so later items get no button.
                    if (selected == null || selected.isRecycled()) return;
                    Canvas canvas = new Canvas(selected);
                    roundPaint.setStrokeWidth(strokeWidth);
                    if (icon.isRecycled()) return;
                    canvas.drawBitmap(icon, (Radiosize - size) / 2, (Radiosize - size) / 2, null);
                    canvas.drawCircle(Radiosize / 2, Radiosize / 2, (int) ResolutionUtils.convertDpToPixel(8, getContext()), roundPaint);

                    BitmapDrawable selectDrawable = new BitmapDrawable(getResources(), selected);
                    selectDrawable.setBounds(0, 0, Radiosize, Radiosize);

                    sld.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
                    sld.addState(new int[]{-android.R.attr.state_checked}, nomalDrawable);
                    drawable = sld;
                }
            }
            // Without a title the drawable replaces the radio mark; with a title it sits above the
            // text.
            if (StringUtils.isEmpty(i.title)) {
                button.setButtonDrawable(drawable);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            button.setText(i.title);
            button.setOnClickListener(clickListener);
            // The tag carries the item value that onItemClick dispatches; the cast there expects a
            // String.
            button.setTag(i.value);
            radioGroup.addView(button, params);
            index += 1;
        }
    }

    private OnClickListener clickListener = v -> onItemClick(v);

    /**
     * Clicking the selected button again sends nothing. Otherwise the clicked button becomes the
     * selection and its tag is dispatched.
     */
    private void onItemClick(View v) {
        if (v == selectedButton) {
            return;
        }
        selectedButton = (RadioButton) v;
        dispatchValue((String) selectedButton.getTag());
    }

    /**
     * The JSON event uses the event name onSelected and code 2999. For the config map, the first
     * valueTypes entry picks the conversion for every key. Here the pass-through case matches only
     * "String" with a capital S, whereas EditText and FontEditText match "string"; an unmatched
     * type sends an empty map.
     */
    private void dispatchValue(String value) {
        if (eventCallback != null) {
            ComponentEvent textEvent = new ComponentEvent();
            textEvent.id = componentId;
            textEvent.event = "onSelected";
            textEvent.value = value;

            RadioGroupEvent event = new RadioGroupEvent();
            event.event = 2999;
            event.component = textEvent;
            String jsonEvent = JsonUtils.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("RadioGroup", "jsonEvent ："+jsonEvent);
        }
        if (configCallback != null) {
            HashMap<String, Object> config = new HashMap<>();
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float floatValue = StringUtils.safeParseFloat(value);
                    config.put(effectKeys.get(i).trim(), floatValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int intValue = StringUtils.safeParseInt(value);
                    config.put(effectKeys.get(i).trim(), intValue);
                } else if ("String".equals(valueTypes.get(0))) {
                    config.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onParamsChanged(config);
        }
    }

    /**
     * Collapses without calling configCallback, and sets the background to GONE rather than the
     * INVISIBLE used by toggleVisibility.
     */
    public void hideGroup() {
        sliderBg.setVisibility(View.GONE);
        highlighted = false;
        radioGroup.setVisibility(GONE);
    }

    @Override
    public void reset() {
        super.reset();
        hideGroup();
    }


    /**
     * JSON wrapper sent to eventCallback; its field names become the JSON keys.
     */
    @DontProguardClass
    public static class RadioGroupEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int id;
        String value;
    }
}
