/*
 * Builds a toggleable row of radio buttons from template items. Tapping the icon flips the checked
 * flag, informs the config callback, and shows or hides the button group with its background.
 * setSeleters creates one button per item, using either a default selector or a loaded image with
 * a white ring for the checked state, and tags each button with the item's value. Tapping a
 * different button makes sendValue emit a JSON event named onSelected with code 2999. For the
 * config callback it also builds a map from every effect key to the value parsed by the first
 * value type.
 */
package com.bi.minivideo.main.camera.component;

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

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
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

    private android.widget.RadioGroup radioGroup;
    /**
     * The last button that sent a value; clicking it again is ignored.
     */
    private RadioButton selectedButton;
    private View sliderBgView;

    public RadioGroup(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_radiogroup_layout, this);

        radioGroup = findViewById(R.id.radio_group);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBgView = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(v -> toggleOptions(v));
    }

    /**
     * Saving and restoring the toggled flag around onSelected keeps this tap's new state for the
     * visibility switch, whatever the callback does to checked.
     */
    private void toggleOptions(View v) {
        if (configCallback != null) {
            checked = !checked;
            boolean lastChecked = checked;
            configCallback.onSelected(checked, true, RadioGroup.this, true);
            checked = lastChecked;
        } else {
            checked = !checked;
        }

        if (!checked) {
            radioGroup.setVisibility(GONE);
            sliderBgView.setVisibility(INVISIBLE);
        } else {
            radioGroup.setVisibility(VISIBLE);
            sliderBgView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only dir 1 changes the layout: the group gets a 15dp left and 38dp right margin, and the
     * icon and title move to the right edge. Any other value does nothing.
     */
    public void setDirection(int dir) {
        if(dir == 1) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) radioGroup.getLayoutParams();
            param.rightMargin = (int) ResolutionUtils.convertDpToPixel(38,getContext());
            param.leftMargin = (int) ResolutionUtils.convertDpToPixel(15,getContext());
            radioGroup.requestLayout();

            param = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            param.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            param = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            param.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * A null or empty list is logged and adds nothing. Otherwise buttons are appended, so calling
     * this again adds more buttons after the existing ones.
     */
    public void setSeleters(List<LuaComponentType.Item> items) {
        if (items == null || items.isEmpty()) {
            MLog.error("RadioGroup", "items is null");
            return;
        }

        MLog.info("RadioGroup", "setSeleters");
        // Sizes in pixels: 20dp for the item image, 24dp for the button and its highlight bitmap,
        // and 2dp for the ring's stroke. At a density of 2 these are 40, 48 and 4.
        int padding = (int) ResolutionUtils.convertDpToPixel(20, getContext());
        int btnWh = (int) ResolutionUtils.convertDpToPixel(24, getContext());
        int borderWidth = (int) ResolutionUtils.convertDpToPixel(2, getContext());
        int index = 0;
        for (LuaComponentType.Item item : items) {
            RadioButton r = new RadioButton(getContext());
            r.setMinWidth(btnWh);
            r.setMinHeight(btnWh);
            android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            // Every button after the first gets a 10dp left margin as a gap.
            if (index != 0) {
                params.setMargins((int) ResolutionUtils.convertDpToPixel(10, getContext()), 0, 0, 0);
            }

            Drawable drawable;
            Bitmap bitmap = null;
            r.setBackground(null);
            r.setButtonDrawable(null);
            // A missing image name, a file absent under rootPath or a failed decode all fall back
            // to the default selector drawable.
            if (StringUtils.isEmpty(item.image)) {
                drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
            } else {
                try {
                    if (new File(rootPath + item.image).exists()) {
                        Bitmap image = BitmapFactory.decodeFile(rootPath + item.image);
                        if (image != null) {
                            // The decoded image is scaled to the 20dp square, and the full-size
                            // original is recycled at once.
                            bitmap = BitmapUtils.scaleBitmap(image, padding, padding);
                            image.recycle();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    drawable = stateListDrawable;

                    Drawable normalIcon = new BitmapDrawable(getResources(), bitmap);
                    normalIcon.setBounds(0, 0, padding, padding);

                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#ffffff"));
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);

                    // The checked-state bitmap is the button size. If it cannot be made, or the
                    // scaled image is already recycled, the method returns, so this item and all
                    // remaining ones are left out.
                    Bitmap highlightIcon = Bitmap.createBitmap(btnWh, btnWh, Bitmap.Config.RGB_565);
                    if (highlightIcon == null || highlightIcon.isRecycled()) {
                        return;
                    }

                    Canvas canvas = new Canvas(highlightIcon);
                    paint.setStrokeWidth(borderWidth);
                    if (bitmap.isRecycled()) {
                        return;
                    }

                    // The image is centred by offsetting it half the size difference: at density
                    // 2, (48 - 40) / 2 = 4 pixels on each axis. The ring, radius 8dp (16 pixels),
                    // is drawn around the centre at 24,24.
                    int tempX = (btnWh - padding) / 2;
                    int tempY = (btnWh - padding) / 2;
                    canvas.drawBitmap(bitmap, tempX, tempY, null);
                    canvas.drawCircle(btnWh / 2, btnWh / 2, (int) ResolutionUtils.convertDpToPixel(8, getContext()), paint);

                    Drawable selectedIcon = new BitmapDrawable(getResources(), highlightIcon);
                    selectedIcon.setBounds(0, 0, btnWh, btnWh);

                    // The negative attribute matches any state that is not checked, so the
                    // unchecked entry covers every other case.
                    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedIcon);
                    stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalIcon);
                }
            }

            // Without a title the drawable replaces the radio circle; with a title it sits above
            // the text instead.
            if (StringUtils.isEmpty(item.title)) {
                r.setButtonDrawable(drawable);
            } else {
                r.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            r.setText(item.title);
            r.setOnClickListener(itemClickListener);
            // The item value is stored as the tag and cast back to String on click, so it must be
            // a String.
            r.setTag(item.value);
            radioGroup.addView(r, params);
            index++;
        }
    }

    private OnClickListener itemClickListener = v -> onItemClick(v);

    private void onItemClick(View v) {
        if (v == selectedButton) {
            return;
        }
        selectedButton = (RadioButton) v;
        sendValue((String) selectedButton.getTag());
    }

    private void sendValue(String value) {
        // send event
        if (eventCallback != null) {
            ComponentEvent cEvent = new ComponentEvent();
            cEvent.id = type;
            cEvent.event = "onSelected";
            cEvent.value = value;

            RadioGroupEvent event = new RadioGroupEvent();
            event.event = 2999;
            event.component = cEvent;

            String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("RadioGroup", "jsonEvent ："+jsonEvent);
        }

        //send config k_v
        if (configCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            // Each effect key gets the value parsed by the first value type. The string case here
            // checks for "String" with a capital S, and a type matching no branch leaves the map
            // empty but still sent.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float fValue = StringUtils.safeParseFloat(value);
                    map.put(effectKeys.get(i).trim(), fValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int iValue = StringUtils.safeParseInt(value);
                    map.put(effectKeys.get(i).trim(), iValue);
                } else if ("String".equals(valueTypes.get(0))) {
                    map.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(map);
        }
    }


    /**
     * Closes the group and clears checked without calling either callback.
     */
    public void hide() {
        sliderBgView.setVisibility(GONE);
        checked = false;
        radioGroup.setVisibility(GONE);
    }

    @Override
    public void onReset() {
        super.onReset();
        hide();
    }


    @DontProguardClass
    public static class RadioGroupEvent {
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
